package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

/**
 * Generates default or standard appearances of Widget annotations.
 * <p>
 *     To use any of these appearances you need to add them to the template dictionary of the resources that are
 *     active while the document is written.
 * </p>
 */
public class DefaultWidgetTemplates {
    private static PdfColor normalColor;
    private static PdfColor activatedColor;
    private static PdfColor rolloverColor;
    private static PdfColor activatedHilightColor;

    /**
     * Standard default colors.
     */
    static {
        setNormalColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        //noinspection SuspiciousNameCombination
        setActivatedColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedHilightColor(PdfColorFactory.fromRgb(.5, .5, .5));
        //noinspection SuspiciousNameCombination
        setRolloverColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
    }

    /**
     * Installs the default appearances into the template dictionary of the passed in resources. Both the checkbox and
     * radio button appearances will be installed.
     * @param resources The resources to install the appearances into.
     * @param overwrite If true then an appearance will replace one found with the same name, otherwise an appearance
     *                  that already exists will not be overwritten.
     */
    public static void installDefaultAppearances(GlobalResources resources, boolean overwrite) {
        // Check box
        installAppearances(resources, overwrite, getCheckAppearances(DefaultWidgetTemplates.getNormalColor(),
                DefaultWidgetTemplates.getActivatedColor(),
                DefaultWidgetTemplates.getActivatedHilightColor(),
                DefaultWidgetTemplates.getRolloverColor()));
        // Radio button
        installAppearances(resources, overwrite, getRadioAppearances(DefaultWidgetTemplates.getNormalColor(),
                DefaultWidgetTemplates.getActivatedColor(),
                DefaultWidgetTemplates.getActivatedHilightColor(),
                DefaultWidgetTemplates.getRolloverColor()));
    }

    /**
     * Installs a set of template appearances into the resources passed in.
     * @param resources The {@link GlobalResources} to put the resources into.
     * @param overwrite If true then a resource will replace one of the same name, otherwise a resource of the same name
     *                  will not be overwritten.
     * @param appearances {@link Iterable} collection of {@link StringDrawingTemplatePair} to install into the
     *                                   template dictionary in the resources.
     */
    public static void installAppearances(GlobalResources resources,
                                          boolean overwrite,
                                          Iterable<StringDrawingTemplatePair> appearances) {
        for (StringDrawingTemplatePair pair : appearances) {
            if (overwrite) {
                //noinspection ConstantConditions
                if (resources.getTemplates().contains(pair.getName()))
                    //noinspection ConstantConditions
                    resources.getTemplates().remove(pair.getName());
                //noinspection ConstantConditions
                resources.getTemplates().add(pair.getName(), pair.getTemplate());
            }
            else {
                //noinspection ConstantConditions
                if (!resources.getTemplates().contains(pair.getName()))
                    //noinspection ConstantConditions
                    resources.getTemplates().add(pair.getName(), pair.getTemplate());
            }
        }
    }
    //***************************

    /**
     * Get the color used to paint the normal state of the button appearance.
     * @return The color used to paint the normal state of the button appearance.
     */
    public static PdfColor getNormalColor() {
        return normalColor;
    }

    /**
     * Set the color used to paint the normal state of the button appearance.
     * @param normalColor The color used to paint the normal state of the button appearance.
     */
    public static void setNormalColor(PdfColor normalColor) {
        DefaultWidgetTemplates.normalColor = normalColor;
    }

    /**
     * Get the color used to paint the activated state of the button appearance.
     * @return The color used to paint the activated state of the button appearance.
     */
    public static PdfColor getActivatedColor() {
        return activatedColor;
    }

    /**
     * Set the color used to paint the activated state of the button appearance.
     * @param activatedColor The color used to paint the activated state of the button appearance.
     */
    public static void setActivatedColor(PdfColor activatedColor) {
        DefaultWidgetTemplates.activatedColor = activatedColor;
    }

    /**
     * Get the color used to paint the rollover state of the button appearance.
     * @return The color used to paint the rollover state of the button appearance.
     */
    public static PdfColor getRolloverColor() {
        return rolloverColor;
    }

    /**
     * Set the color used to paint the rollover state of the button appearance.
     * @param rolloverColor  The color used to paint the rollover state of the button appearance.
     */
    public static void setRolloverColor(PdfColor rolloverColor) {
        DefaultWidgetTemplates.rolloverColor = rolloverColor;
    }

    /**
     * Get the color used to paint the activated hightlight color for the activated state of the button appearance.
     * @return The color used to paint the activated hightlight color for the activated state of the button appearance.
     */
    public static PdfColor getActivatedHilightColor() {
        return activatedHilightColor;
    }

    /**
     * Set the color used to paint the activated hightlight color for the activated state of the button appearance.
     * @param activatedHilightColor The color used to paint the activated hightlight color for the activated state of
     *                              the button appearance.
     */
    public static void setActivatedHilightColor(PdfColor activatedHilightColor) {
        DefaultWidgetTemplates.activatedHilightColor = activatedHilightColor;
    }
    //****************************

    /**
     * Get the name of the default template resource for a checked checkbox in the normal state.
     * @return The name of the default template resource for a checked checkbox in the normal state.
     */
    public static String getCheckboxCheckedNormalName() {
        return CheckboxCheckedNormalName;
    }

    /**
     * Get the name of the default template resource for a cleared checkbox in the normal state.
     * @return The name of the default template resource for a cleared checkbox in the normal state.
     */
    public static String getCheckboxClearedNormalName() {
        return CheckboxClearedNormalName;
    }

    /**
     * Get the name of the default template resource for a checked checkbox in the activated state.
     * @return The name of the default template resource for a checked checkbox in the activated state.
     */
    public static String getCheckboxCheckedActivatedName() {
        return CheckboxCheckedActivatedName;
    }

    /**
     * Get the name of the default template resource for a cleared checkbox in the activated state.
     * @return The name of the default template resource for a cleared checkbox in the activated state.
     */
    public static String getCheckboxClearedActivatedName() {
        return CheckboxClearedActivatedName;
    }

    /**
     * Get the name of the default template resource for a checked checkbox when rollover is active.
     * @return The name of the default template resource for a checked checkbox when rollover is active.
     */
    public static String getCheckboxCheckedRolloverName() {
        return CheckboxCheckedRolloverName;
    }

    /**
     * Get the name of the default template resource for a cleared checkbox when rollover is active.
     * @return The name of the default template resource for a cleared checkbox when rollover is active.
     */
    public static String getCheckboxClearedRolloverName() {
        return CheckboxClearedRolloverName;
    }
    //****************************

    /**
     * Get the name of the default template resource for a checked radio button in the normal state.
     * @return The name of the default template resource for a checked radio button in the normal state.
     */
    public static String getRadioButtonCheckedNormalName() {
        return RadioButtonCheckedNormalName;
    }

    /**
     * Get the name of the default template resource for a cleared radio button in the normal state.
     * @return The name of the default template resource for a cleared radio button in the normal state.
     */
    public static String getRadioButtonClearedNormalName() {
        return RadioButtonClearedNormalName;
    }

    /**
     * Get the name of the default template resource for a checked radio button in the activated state.
     * @return The name of the default template resource for a checked radio button in the activated state.
     */
    public static String getRadioButtonCheckedActivatedName() {
        return RadioButtonCheckedActivatedName;
    }

    /**
     * Get the name of the default template resource for a cleared radio button in the activated state.
     * @return The name of the default template resource for a cleared radio button in the activated state.
     */
    public static String getRadioButtonClearedActivatedName() {
        return RadioButtonClearedActivatedName;
    }

    /**
     * Get the name of the default template resource for a checked radio button when rollover is active.
     * @return The name of the default template resource for a checked radio button when rollover is active.
     */
    public static String getRadioButtonCheckedRolloverName() {
        return RadioButtonCheckedRolloverName;
    }

    /**
     * Get the name of the default template resource for a cleared radio button when rollover is active.
     * @return The name of the default template resource for a cleared radio button when rollover is active.
     */
    public static String getRadioButtonClearedRolloverName() {
        return RadioButtonClearedRolloverName;
    }
    //****************************

    private static final String CheckboxClearedNormalName = unmask("");
    private static final String CheckboxCheckedNormalName = unmask("");
    private static final String CheckboxClearedActivatedName = unmask("");
    private static final String CheckboxCheckedActivatedName = unmask("");
    private static final String CheckboxClearedRolloverName = unmask("");
    private static final String CheckboxCheckedRolloverName = unmask("");
    private static final String RadioButtonClearedNormalName = unmask("");
    private static final String RadioButtonCheckedNormalName = unmask("");
    private static final String RadioButtonClearedActivatedName = unmask("");
    private static final String RadioButtonCheckedActivatedName = unmask("");
    private static final String RadioButtonClearedRolloverName = unmask("");
    private static final String RadioButtonCheckedRolloverName = unmask("");

    private static final String CheckNormalColorNullMessage = unmask("");
    private static final String CheckActivatedColorNullMessage = unmask("");
    private static final String CheckRolloverColorNullMessage = unmask("");
    private static final String RadioNormalColorNullMessage = unmask("");
    private static final String RadioActivatedColorNullMessage = unmask("");
    private static final String RadioRolloverColorNullMessage = unmask("");

    /**
     * Reverses the XOR masking applied to the string literals of this class.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Generate the default checkbox appearance templates.
     * @param normalColor The {@link PdfColor} to use for the normal appearances.
     * @param activatedColor  The {@link PdfColor} to use for the activated appearances.
     * @param rolloverColor  The {@link PdfColor} to use for the rollover appearances.
     * @param activatedHighlightColor The {@link PdfColor} to use for the hightlight of the activated appearances.
     * @return An {@link Iterable} collection of appearance id name/template pairs.
     */
    public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normalColor,
                                                                          PdfColor activatedColor,
                                                                          PdfColor activatedHighlightColor,
                                                                          PdfColor rolloverColor) {
        if (normalColor == null)
            throw new IllegalArgumentException(CheckNormalColorNullMessage);
        if (activatedColor == null)
            throw new IllegalArgumentException(CheckActivatedColorNullMessage);
        if (rolloverColor == null)
            throw new IllegalArgumentException(CheckRolloverColorNullMessage);

        ArrayList<StringDrawingTemplatePair> appearances = new ArrayList<StringDrawingTemplatePair>();
        DrawingTemplate normalChecked = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(),
                drawCheckMark(normalColor, normalChecked)));
        DrawingTemplate normalCleared = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(),
                drawBoxFrame(normalColor, normalCleared)));
        DrawingTemplate activatedChecked = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(),
                drawCheckedBoxActivated(activatedColor, activatedHighlightColor, activatedChecked)));
        DrawingTemplate activatedCleared = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(),
                drawClearedBoxActivated(activatedColor, activatedHighlightColor, activatedCleared)));
        DrawingTemplate rolloverChecked = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(),
                drawCheckedBox(rolloverColor, rolloverChecked)));
        DrawingTemplate rolloverCleared = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(),
                drawClearedBox(rolloverColor, rolloverCleared)));

        return appearances;
    }

    /**
     * Generate the default radio appearance templates.
     * @param normalColor The {@link PdfColor} to use for the normal appearances.
     * @param activatedColor  The {@link PdfColor} to use for the activated appearances.
     * @param rolloverColor  The {@link PdfColor} to use for the rollover appearances.
     * @param activatedHighlightColor The {@link PdfColor} to use for the hightlight of the activated appearances.
     * @return An {@link Iterable} collection of appearance id name/template pairs.
     */
    public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normalColor,
                                                                          PdfColor activatedColor,
                                                                          PdfColor activatedHighlightColor,
                                                                          PdfColor rolloverColor) {
        if (normalColor == null)
            throw new IllegalArgumentException(RadioNormalColorNullMessage);
        if (activatedColor == null)
            throw new IllegalArgumentException(RadioActivatedColorNullMessage);
        if (rolloverColor == null)
            throw new IllegalArgumentException(RadioRolloverColorNullMessage);

        ArrayList<StringDrawingTemplatePair> appearances = new ArrayList<StringDrawingTemplatePair>();
        DrawingTemplate normalChecked = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(),
                drawCheckedRadio(normalColor, normalChecked)));
        DrawingTemplate normalCleared = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(),
                drawRadioFrame(normalColor, normalCleared)));
        DrawingTemplate activatedChecked = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(),
                drawCheckedRadioActivated(activatedColor, activatedHighlightColor, activatedChecked)));
        DrawingTemplate activatedCleared = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(),
                drawClearedRadioActivated(activatedColor, activatedHighlightColor, activatedCleared)));
        DrawingTemplate rolloverChecked = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(),
                drawCheckedRadioRollover(rolloverColor, rolloverChecked)));
        DrawingTemplate rolloverCleared = new DrawingTemplate(PdfBounds.empty());
        appearances.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(),
                drawClearedRadio(rolloverColor, rolloverCleared)));

        return appearances;
    }
    //***************************

    private static PdfPath checkMarkPath(PdfColor normalColor) {
        PdfPath path = boxFramePath(normalColor);
        path.moveTo(61.16650, 57.49902);
        path.curveTo(61.16650, 57.49902, 77.83301, 87.16699, 84.66650, 97.83301);
        path.curveTo(91.50000, 108.49902, 112.66650, 138.33301, 119.66650, 140.66602);
        path.curveTo(126.66650, 142.99902, 135.16650, 141.66602, 135.16650, 141.66602);
        path.curveTo(125.83350, 129.99902, 101.16650, 92.16602, 95.66650, 82.16602);
        path.curveTo(90.60059, 72.95508, 67.00000, 28.49902, 62.83350, 18.66602);
        path.curveTo(62.83350, 18.66602, 57.68848, 16.86035, 52.83350, 23.33301);
        path.curveTo(51.33350, 25.33301, 51.04150, 26.12305, 48.33350, 33.66602);
        path.curveTo(46.00000, 40.16602, 42.16699, 49.33301, 38.33350, 56.33301);
        path.curveTo(34.50000, 63.33301, 31.00000, 68.83301, 31.00000, 68.83301);
        path.curveTo(31.00000, 68.83301, 36.33789, 77.43652, 44.66650, 76.99902);
        path.curveTo(51.00000, 76.66602, 52.33350, 71.83301, 54.50000, 68.83301);
        path.curveTo(56.66650, 65.83301, 61.16650, 57.49902, 61.16650, 57.49902);
        path.close();
        return path;
    }

    private static PdfPath boxFramePath(PdfColor fillColor) {
        PdfPath path = new PdfPath(fillColor);
        path.moveTo(165.834, 166.166);
        path.lineTo(0, 166.166);
        path.lineTo(0, 0);
        path.lineTo(165.834, 0);
        path.close();
        path.moveTo(156, 11);
        path.lineTo(9.8335, 11);
        path.lineTo(9.8335, 156);
        path.lineTo(156, 156);
        path.close();
        return path;
    }
    //*****************************

    private static DrawingTemplate drawClearedBox(PdfColor rolloverColor, DrawingTemplate dto) {
        return drawBoxFrame(rolloverColor, dto);
    }

    private static DrawingTemplate drawCheckedBox(PdfColor rolloverColor, DrawingTemplate dto) {
        return drawCheckMark(rolloverColor, dto);
    }

    private static DrawingTemplate drawClearedBoxActivated(PdfColor activatedColor,
                                                           PdfColor highlightColor,
                                                           DrawingTemplate dto) {
        drawBoxFrame(activatedColor, dto);
        PdfRectangle bg = new PdfRectangle(dto.getBounds(), highlightColor);
        dto.getDrawingList().add(0, bg);
        return dto;
    }

    private static DrawingTemplate drawCheckedBoxActivated(PdfColor activatedColor,
                                                           PdfColor activedHighlightColor,
                                                           DrawingTemplate dto) {
        drawCheckMark(activatedColor, dto);
        PdfRectangle bg = new PdfRectangle(dto.getBounds(), activedHighlightColor);
        dto.getDrawingList().add(0, bg);
        return dto;
    }

    private static DrawingTemplate drawBoxFrame(PdfColor normalColor, DrawingTemplate dto) {
        PdfPath box = boxFramePath(normalColor);
        PdfPath checkMark = checkMarkPath(normalColor);
        dto.setBounds(checkMark.getBounds());
        dto.getDrawingList().add(box);
        return dto;
    }

    private static DrawingTemplate drawCheckMark(PdfColor normalColor, DrawingTemplate dto) {
        PdfPath checkMark = checkMarkPath(normalColor);
        dto.setBounds(checkMark.getBounds());
        dto.getDrawingList().add(checkMark);
        return dto;
    }
    //*****************************

    private static DrawingTemplate drawRadioFrame(PdfColor normalColor, DrawingTemplate dto) {
        dto.setBounds(new PdfBounds(0, 0, 218, 218));
        PdfPoint center = new PdfPoint(109, 109);
        PdfCircle ring = new PdfCircle(center, 103, normalColor, 12);
        dto.getDrawingList().add(ring);
        PdfArc light = new PdfArc(center, 91, 45, 225, PdfColorFactory.fromGray(.25), 12);
        dto.getDrawingList().add(light);
        PdfArc dark = new PdfArc(center, 91, 225, 45, PdfColorFactory.fromGray(.75), 12);
        dto.getDrawingList().add(dark);
        return dto;
    }

    private static DrawingTemplate drawCheckedRadio(PdfColor normalColor, DrawingTemplate dto) {
        drawRadioFrame(normalColor, dto);
        PdfCircle dot = new PdfCircle(new PdfPoint(109, 109), 48, normalColor);
        dto.getDrawingList().add(dot);
        return dto;
    }

    private static DrawingTemplate drawClearedRadio(PdfColor rolloverColor, DrawingTemplate dto) {
        return drawRadioFrame(rolloverColor, dto);
    }

    private static DrawingTemplate drawCheckedRadioRollover(PdfColor rolloverColor, DrawingTemplate dto) {
        return drawCheckedRadio(rolloverColor, dto);
    }

    private static DrawingTemplate drawClearedRadioActivated(PdfColor activatedColor,
                                                             PdfColor hilightColor,
                                                             DrawingTemplate dto) {
        drawRadioFrame(activatedColor, dto);
        PdfCircle bg = new PdfCircle(new PdfPoint(109, 109), 103, hilightColor);
        dto.getDrawingList().add(0, bg);
        return dto;
    }

    private static DrawingTemplate drawCheckedRadioActivated(PdfColor activatedColor,
                                                             PdfColor hilightColor,
                                                             DrawingTemplate dto) {
        drawCheckedRadio(activatedColor, dto);
        PdfCircle bg = new PdfCircle(new PdfPoint(109, 109), 103, hilightColor);
        dto.getDrawingList().add(0, bg);
        return dto;
    }
}
