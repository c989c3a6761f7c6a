/*
 * Models a form widget for a choice field that is drawn either as a list box or as a combo box,
 * holding its options, the selected option indexes, the first visible option index and the widget
 * kind. When written out, projectProperties can first build a simple appearance template,
 * registers it as the normal appearance, and then copies the first visible index, options,
 * selected values and selected indexes onto a ChoiceFieldAnnotation. When read back,
 * initializeFromMLAnnot does the reverse: it takes the kind from the field flags, then loads the
 * options, then rebuilds the selection from those options. The widget kind and the COMBO and EDIT
 * field flags are kept in step by setWidgetKind, and validateProperties reports selection states
 * that break the index rules, each with a repair object.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.forms.ChoiceFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.shapes.GRestore;
import com.ixleza.pdfdoc.generating.shapes.GSave;
import com.ixleza.pdfdoc.generating.shapes.PdfMarkedContent;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.ChoiceFieldAnnotation;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** This class represents a combo box or list box.
 *
 */
public class ChoiceWidgetAnnotation extends BaseWidgetAnnotation {
    
    /**
     * Options in display order; every index in currentSelection and firstVisibleChoiceIndex is
     * meant to point into this list.
     */
    private ArrayList<ChoicePair> choices = new ArrayList<ChoicePair>();
    /**
     * Left at zero unless set; it is written to and read from the annotation's TI entry.
     */
    private int firstVisibleChoiceIndex; 
    /**
     * Indexes into choices, in the order they were added; duplicates are not filtered.
     */
    private ArrayList<Integer> currentSelection = new ArrayList<Integer>();
    /**
     * Only the field initializer sets this directly; the constructors and initializeFromMLAnnot go
     * through setWidgetKind so the COMBO and EDIT flags match.
     */
    private ChoiceWidgetKind widgetKind = ChoiceWidgetKind.LIST_BOX;
    private boolean autoGenerateBasicAppearance;
    
    /** Creates a list box with default bounds and no name.
     * 
     */
    public ChoiceWidgetAnnotation() {
        this(ChoiceWidgetKind.LIST_BOX, null);
    }

    /** Creates a list box or combo box with default bounds and no name.
     * 
     */
    public ChoiceWidgetAnnotation(ChoiceWidgetKind kind) {
        this(kind, null);
    }
    
    /** Creates a list box or combo box with default bounds and the specified name.
     * 
     */
    public ChoiceWidgetAnnotation(ChoiceWidgetKind kind, String fieldName) {
        // Default bounds start at the origin and measure 72 by 72, with an empty option list.
        this(kind, fieldName, new PdfBounds(0, 0, 72, 72), new ArrayList<ChoicePair>());
    }

    /** Creates a widget for a choice field.
     * */
    public ChoiceWidgetAnnotation(ChoiceWidgetKind kind, String fieldName, PdfBounds bounds, String ... options) {
        // Each string becomes a ChoicePair through StringToChoicePairConverter before the main
        // constructor copies them.
        this(kind, fieldName, bounds, toChoicePairs(Arrays.asList(options)));
    }
    
    /** Creates a widget for a choice field.
     * */
    public ChoiceWidgetAnnotation(ChoiceWidgetKind kind, String fieldName, PdfBounds bounds, Iterable<ChoicePair> choicePairs) {
        // Automatic appearance is switched on here, so every constructor produces a widget that
        // draws its own basic look unless a caller turns it off.
        setAutoGenerateBasicAppearance(true);
        setWidgetKind(kind);
        setBounds(bounds);
        setFieldName(fieldName);
        for (ChoicePair pair : choicePairs)
            getChoices().add(pair);
    }
    
    /**
     * Adds at most three problems of its own, each paired with a repair object bound to this
     * widget, then lets the base class add its checks.
     */
    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext context) {
        // More than one selected index is reported only when the MULTISELECT flag is off; with one
        // or zero selections this check never fires.
        if (!getAllowMultiSelect() && getCurrentSelection().size() > 1) 
            problems.add(new Problem(this, 
                    texts[3], 
                    texts[8], 
                    PdfRepairConsequences.minor(texts[10]), 
                    context,
                    new MultiSelectRepair(this)));
        
        for (Integer choiceIndex : getCurrentSelection()) {
            if (!isValidChoiceIndex(choiceIndex.intValue())) {
                problems.add(new Problem(this, 
                        texts[7], 
                        texts[5], 
                        PdfRepairConsequences.serious(texts[9]), 
                        context,
                        new SelectionIndexRepair(this)));
                // One bad index is enough to report the problem, so the loop stops there; a
                // selection of {0, 9, 12} with 5 options yields a single problem.
                break;
            }
        }
        
        // The first visible index must also fall inside choices, so an empty option list makes
        // even the default of zero invalid.
        if (!isValidChoiceIndex(getFirstVisibleChoice())) {
            problems.add(new Problem(this, 
                    texts[4], 
                    texts[6], 
                    PdfRepairConsequences.minor(texts[2]), 
                    context,
                    new FirstVisibleChoiceRepair(this)));
        }
        
        super.validateProperties(problems, context);
    }

    /**
     * Accepts 0 through size minus one; with 3 options, 2 passes and 3 or -1 fail.
     */
    private boolean isValidChoiceIndex(int choiceIndex) {
        return choiceIndex >= 0 && choiceIndex < getChoices().size();
    }
    
    /**
     * Used by the varargs constructor to turn plain strings into ChoicePair values.
     */
    private static Iterable<ChoicePair> toChoicePairs(Iterable<String> choices) {
        return IterableHelper.convert(new StringToChoicePairConverter(), choices);
    }

    @AtalaInternal
    @Override
    public FieldType getFieldType() {
        // Reports the field as the choice type.
        return FieldType.CH;
    }

    @AtalaInternal
    @Override
    public Annotation makeFinalAnnot() {
        // Supplies the concrete annotation type that projectProperties and initializeFromMLAnnot
        // expect.
        return new ChoiceFieldAnnotation();
    }

    @AtalaInternal
    @Override
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, RenderingContext context) {
        // Rejects any annotation that is not a ChoiceFieldAnnotation before any property is
        // touched.
        throwOnIncorrectAnnotationType(annot, ChoiceFieldAnnotation.class);
        // Stays null when automatic appearance is off, or when the combo renderer returns null, so
        // the appearance set is left alone.
        String normalNames = null;
        if (getAutoGenerateBasicAppearance()) {
            // Falls back to a width of 1.0 when no border style is set.
            double borderWidth = getBorderStyle() != null ? getBorderStyle().getWidth() : 1.0; 
            PdfTextAppearance textAppearance = getDefaultTextAppearance();
            // Without a default text appearance, the first string table entry is used as the font
            // name, with size 12 and black fill.
            if (textAppearance == null) {
                textAppearance = new PdfTextAppearance();
                textAppearance.setFontName(texts[0]);
                textAppearance.setFontSize(12);
                textAppearance.setFillColor(PdfColorFactory.fromGray(0));
            }
            // List boxes draw every option and highlight all selected rows; both combo kinds draw
            // only one option.
            if (getWidgetKind() == ChoiceWidgetKind.LIST_BOX)
                normalNames = renderListAppearance(
                    renderer.getGlobalResources(), 
                    getBounds(), 
                    textAppearance, 
                    borderWidth, 
                    getBorderColor() != null ? getBorderColor() : PdfColorFactory.fromGray(0),
                    getBackgroundColor() != null ? getBackgroundColor() : PdfColorFactory.fromGray(1),
                    getChoices(),
                    getCurrentSelection());
            else
                normalNames = renderComboAppearance(
                        renderer.getGlobalResources(), 
                        getBounds(), 
                        textAppearance, 
                        borderWidth, 
                        getBorderColor() != null ? getBorderColor() : PdfColorFactory.fromGray(0),
                        getBackgroundColor() != null ? getBackgroundColor() : PdfColorFactory.fromGray(1),
                        getChoices(),
                        getCurrentSelection().size() == 0 ? 0 : getCurrentSelection().get(0));
        }
        // An existing appearance set is kept, and only its normal entry under the empty key is
        // replaced with the new template name.
        if (normalNames != null) {
            if ((getAppearance()) == null)
                setAppearance(new AppearanceSet());
            getAppearance().getNormal().put("", normalNames);
        }
        // The base class runs after the appearance is stored, so it sees the generated template.
        super.projectProperties(annot, renderer, context);
        ChoiceFieldAnnotation fa = TypeCast.as(annot, ChoiceFieldAnnotation.class);
        // TI is always written, even when it is zero.
        fa.setTI(getFirstVisibleChoice());
        // Opt is filled only when there are options.
        if (getChoices().size() != 0)
            fillOptions(fa);
        if (getCurrentSelection().size() > 0) {
            fa.setV(new OutputIntentList());
            for (int choiceIndex : getCurrentSelection())
                fa.getV().add(getChoices().get(choiceIndex).getDisplayName());
            if (getCurrentSelection().size() > 1) {
                fa.setI(new int[getCurrentSelection().size()]);
                for (int n=0; n < getCurrentSelection().size(); ++n)
                    fa.getI()[n] = getCurrentSelection().get(n);
            }
        }
    }

    /**
     * Returns the name of a registered template showing one option, or null when there are no
     * options. Text is clipped to a box inset 2 units on the left and right and 1 unit on the top
     * and bottom, and is vertically centred.
     */
    private String renderComboAppearance(GlobalResources resources, PdfBounds bounds, PdfTextAppearance appearance, 
            double borderWidth, PdfColor borderColor, PdfColor background, List<ChoicePair> choices, int currentIndex) {
        if (choices.size() == 0)
            return null;
        PdfFontResource font = resources.getFonts().get(appearance.getFontName());
        // not quite right, do proper box height need descent but want to center vertically
        // instead of just putting the descent into the height.
        double lineHeight = font.getMetrics().getLineSpacing(appearance.getFontSize());
        // Font descent is given per 1000 units of text size and is normally negative, so dividing
        // by -1000 turns it into a positive offset; a descent of -200 at size 12 gives 2.4.
        double descent = font.getMetrics().getDescent() * appearance.getFontSize() / -1000; 
        // The template uses its own coordinate space at the origin, so only the widget's width and
        // height matter here.
        PdfBounds templateBounds = new PdfBounds(0, 0, bounds.getWidth(), bounds.getHeight());
        DrawingTemplate template = new DrawingTemplate(templateBounds);
        if (borderColor == null && background == null)
            return null; // no point in using up a template
        PdfRectangle rect;
        // The background fills the whole template before the marked content is added, so it is
        // drawn underneath the text.
        rect = new PdfRectangle(templateBounds, background);
        template.getDrawingList().add(rect);
        PdfMarkedContent content = new PdfMarkedContent(texts[1]);
        template.getDrawingList().add(content);
        PdfBounds clipBounds = new PdfBounds(
                templateBounds.getLeft()+2, 
                templateBounds.getBottom()+1, 
                templateBounds.getWidth() - 4,
                templateBounds.getHeight() - 2);
        // This rectangle clips the text; GSave follows it, and the matching GRestore closes the
        // drawing list.
        rect = new PdfRectangle(clipBounds, borderColor);
        rect.setClip(true);
        content.getDrawingList().add(rect);
        content.getDrawingList().add(new GSave());
        // An index past the end is clamped to the last option, so index 7 with 5 options shows
        // option 4.
        if (currentIndex >= choices.size())
            currentIndex = choices.size()-1;
        // Shows the display name, or the export name when no display name is set.
        String contentText = choices.get(currentIndex).getDisplayName() != null ? choices.get(currentIndex).getDisplayName() : choices.get(currentIndex).getExportName();
        // With a clip height of 18 and a line height of 14, the free space is 4, so the line box
        // starts 2 units up and the baseline sits at 2 plus the descent.
        double tlMiddle = (clipBounds.getHeight() - lineHeight) / 2;
        double baseline = tlMiddle + descent;
        PdfTextLine textLine = new PdfTextLine(appearance.getFontName(), appearance.getFontSize(), contentText, new PdfPoint(2, baseline));
        content.getDrawingList().add(textLine);
        content.getDrawingList().add(new GRestore());
        return resources.getTemplates().add(template);
    }

    /**
     * Gives the bottom edge of a row counted down from the top with a 1 unit inset; with a top of
     * 72 and a line height of 14, row 0 gives 57 and row 2 gives 29.
     */
    private double rowTop(PdfBounds bounds, int rowIndex, double lineHeight) {
        return bounds.getTop() - 1 - (rowIndex+1)*lineHeight;
    }
    
    /**
     * Builds a template that draws every option as its own row from the top, with a light blue
     * band behind each selected row. Unlike the combo version it does not check for an empty list,
     * so no options simply means no text rows. The result is the registered template name.
     */
    private String renderListAppearance(GlobalResources resources, PdfBounds bounds, PdfTextAppearance appearance, 
            double borderWidth, PdfColor borderColor, PdfColor background, List<ChoicePair> choices, List<Integer> selectedIndexes) {
        PdfFontResource font = resources.getFonts().get(appearance.getFontName());
        double lineHeight = font.getMetrics().getLineSpacing(appearance.getFontSize());
        double descent = font.getMetrics().getDescent() * appearance.getFontSize() / -1000; 
        PdfBounds templateBounds = new PdfBounds(0, 0, bounds.getWidth(), bounds.getHeight());
        DrawingTemplate template = new DrawingTemplate(templateBounds);
        if (borderColor == null && background == null)
            return null; // no point in using up a template
        PdfRectangle rect;
        rect = new PdfRectangle(templateBounds, background);
        template.getDrawingList().add(rect);
        // The list uses a different string table entry as its marked-content tag than the combo
        // does.
        PdfMarkedContent content = new PdfMarkedContent(texts[12]);
        template.getDrawingList().add(content);
        // The list box clip is inset by 1 unit on every side, while the combo is inset by 2 units
        // horizontally.
        PdfBounds clipBounds = new PdfBounds(
                templateBounds.getLeft()+1, 
                templateBounds.getBottom()+1, 
                templateBounds.getWidth() - 2,
                templateBounds.getHeight() - 2);
        rect = new PdfRectangle(clipBounds, borderColor);
        rect.setClip(true);
        content.getDrawingList().add(rect);
        content.getDrawingList().add(new GSave());
        // Highlights are added before the text, so the text is drawn on top of them; a selected
        // index past the last option still gets a band below the visible rows.
        if (selectedIndexes != null) {
            PdfRgbColor selectionBackground = PdfColorFactory.fromRgb(0.6, 0.75866, .854904);
            for (int selIndex : selectedIndexes) {
                double rowTop = rowTop(templateBounds, selIndex, lineHeight);
                PdfBounds selBounds = new PdfBounds(1, rowTop, clipBounds.getWidth() - 1, lineHeight);
                PdfRectangle selRect = new PdfRectangle(selBounds, selectionBackground);
                content.getDrawingList().add(selRect);
            }
        }
        for (int n=0; n < choices.size(); ++n) {
            ChoicePair choice = choices.get(n);
            
            double rowTop = rowTop(templateBounds, n, lineHeight);
            // The baseline sits one descent above the bottom of the row, so descenders stay within
            // the row.
            double baseline = rowTop + descent;
            PdfTextLine textLine = new PdfTextLine(appearance.getFontName(), appearance.getFontSize(), choice.getDisplayName() != null ? choice.getDisplayName() : choice.getExportName(), new PdfPoint(2, baseline));
            content.getDrawingList().add(textLine);
        }
        content.getDrawingList().add(new GRestore());
        return resources.getTemplates().add(template);
    }

    /**
     * Appends one entry for each option after anything already in Opt, using each pair's own PDF
     * form.
     */
    private void fillOptions(ChoiceFieldAnnotation fa) {
        if (fa.getOpt() == null)
            fa.setOpt(new OutputIntentList());
        for (ChoicePair choice : getChoices())
            fa.getOpt().add(choice.toPdfRepresentation());
    }

    /**
     * Reads an existing choice field back into this widget; the base class is initialized first,
     * and only then are the field flags read to choose the kind.
     */
    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage generatedPage, GlobalResources globalResources, PdfDocument pdfDocument, PdfPage pageObj, Annotation annotation, ImportedObjectManager objectManager) {
        throwOnIncorrectAnnotationType(annotation, ChoiceFieldAnnotation.class);
        super.initializeFromMLAnnot(generatedPage, globalResources, pdfDocument, pageObj, annotation, objectManager);
        ChoiceFieldAnnotation fa = TypeCast.as(annotation, ChoiceFieldAnnotation.class);
        // COMBO with EDIT gives the popup with text, COMBO alone gives the plain popup, and no
        // COMBO gives a list box; setWidgetKind then writes the same flags again.
        if (getFieldFlag(FieldFlag.COMBO))
            setWidgetKind(getFieldFlag(FieldFlag.EDIT) ? ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT : ChoiceWidgetKind.POPUP_SELECTION);
        else
            setWidgetKind(ChoiceWidgetKind.LIST_BOX);
        setFirstVisibleChoice(fa.getTI());
        // Options must be loaded before the selection, because restoring the selection looks up
        // option display names.
        loadOptions(fa.getOpt());
        restoreSelection(fa.getV(), fa.getI());
    }

    private void restoreSelection(OutputIntentList values, int [] indexes) {
        if (selectionMatchesValues(values, indexes)) {
            for (int n : indexes)
                getCurrentSelection().add(n);
        } else if (values != null) {
            for (Object item : values) {
                int newIndex = -1;
                String currentItem = TypeCast.as(item, String.class);
                if (currentItem != null)
                    newIndex = indexOfDisplayName(currentItem);
                else if (item.getClass().isArray()) {
                    // For an array entry, element 1 is taken as the display name, the same layout
                    // loadOptions reads.
                    String displayName = TypeCast.as(Array.get(item, 1), String.class);
                    if (displayName != null)
                        newIndex = indexOfDisplayName(displayName);
                }
                if (newIndex >= 0)
                    getCurrentSelection().add(newIndex);
            }
        }
    }

    /**
     * Returns the first option whose display name equals the text exactly, or -1.
     */
    private int indexOfDisplayName(String currentItem) {
        for (int n=0; n < getChoices().size(); ++n) {
            if (getChoices().get(n).getDisplayName().equals(currentItem))
                return n;
        }
        return -1;
    }

    /**
     * Returns false when either list is absent; otherwise it compares the display name of each
     * indexed option with the V entry at the same position.
     */
    private boolean selectionMatchesValues(OutputIntentList values, int[] indexes) {
        if (indexes == null || values == null)
            return false;
        for (int n=0; n < indexes.length; ++n) {
            if (!getChoices().get(indexes[n]).getDisplayName().equals(values.get(n)))
                return false;
        }
        return true;
    }
    
    /**
     * A plain string becomes an option used for both names; an array or OutputIntentList is read
     * as export name at element 0 and display name at element 1. Entries without a display name
     * are skipped, and null Opt leaves the options unchanged.
     */
    private void loadOptions(OutputIntentList opt) {
        if (opt == null)
            return;
        for (Object obj : opt) {
            String str = TypeCast.as(obj, String.class);
            if (str != null) {
                getChoices().add(new ChoicePair(str));
            } else if (obj.getClass().isArray()){
                String exportName = TypeCast.as(Array.get(obj, 0), String.class);
                String displayName = TypeCast.as(Array.get(obj, 1), String.class);
                if (displayName != null) {
                    getChoices().add(new ChoicePair(displayName, exportName));
                }
            } 
            OutputIntentList iList = TypeCast.as(obj, OutputIntentList.class);
            if (iList != null) {
                String exportName = TypeCast.as(iList.get(0), String.class);
                String displayName = TypeCast.as(iList.get(1), String.class);
                if (displayName != null) {
                    getChoices().add(new ChoicePair(displayName, exportName));
                }
            }
        }
    }

    /** Gets the index of the first choice that is visible in the list. Defaults to zero.
    * */
    public final int getFirstVisibleChoice() { 
        return getFirstVisibleChoiceIndex();
    }
    public final void setFirstVisibleChoice(int value) { 
        // throwIfReadOnly hands the value back, so the check and the assignment happen in one
        // step.
        setFirstVisibleChoiceIndex(throwIfReadOnly(value));
    }
    private int getFirstVisibleChoiceIndex() { 
        return firstVisibleChoiceIndex; 
    }
    private void setFirstVisibleChoiceIndex(int value) { 
        firstVisibleChoiceIndex = value;
    }
    
    /** Gets the indexes of all the currently selected choices.
     * 
     */
    public final List<Integer> getCurrentSelection() {
        // Returns the live list, so changes made through it change the widget directly without any
        // read-only check.
        return currentSelection;
    }

    /** Gets a value indicating if multiple selections are supported.
     * 
     */
    public final boolean getAllowMultiSelect() {
        // There is no separate field; the value lives in the MULTISELECT field flag.
        return getFieldFlag(FieldFlag.MULTISELECT);
    }
    /**
     * Changes only the flag; an existing selection larger than one is left to validateProperties
     * to report.
     */
    public final void setAllowMultiSelect(boolean value) {
        setFieldFlag(FieldFlag.MULTISELECT, throwIfReadOnly(value));
    }

    /** Gets a list of the available choices. 
     * 
     */
    public final List<ChoicePair> getChoices() {
        // Returns the live list, so callers add options to it directly, as the constructor does.
        return choices;
    }

    @Override
    public String getValueAsString() {
        StringBuilder builder = new StringBuilder();
        for (int n=0; n < getCurrentSelection().size(); ++n) {
            if (n > 0)
                builder.append("");
            ChoicePair pair = getChoices().get(getCurrentSelection().get(n));
            String selected = pair.getExportName() != null ? pair.getExportName() : pair.getDisplayName();
            if (selected != null)
                selected = selected.replace("", texts[11]);
            builder.append(selected);
        }
        return builder.toString();
    }

    @Override
    public String getDefaultValueAsString() {
        // A choice widget reports no default value.
        return null;
    }

    /** Gets a value indicating which form of choice widget this is.
     * 
     */
    public final ChoiceWidgetKind getWidgetKind() {
        return widgetKind;
    }

    /** Sets the form of widget for this.
     */
    public final void setWidgetKind(ChoiceWidgetKind value) {
        // The read-only check runs before anything changes, so a rejected call leaves the kind and
        // flags as they were.
        throwIfReadOnly(value);
        widgetKind = value;
        switch (widgetKind) {
            case LIST_BOX:
                setFieldFlag(FieldFlag.COMBO, false);
                setFieldFlag(FieldFlag.EDIT, false);
                break;
            case POPUP_SELECTION:
                setFieldFlag(FieldFlag.COMBO, true);
                setFieldFlag(FieldFlag.EDIT, false);
                break;
            case POPUP_SELECTION_WITH_TEXT:
                setFieldFlag(FieldFlag.COMBO, true);
                setFieldFlag(FieldFlag.EDIT, true);
                break;
            // Any other kind updates the stored value but leaves the COMBO and EDIT flags as they
            // were.
            default:
                break;
        }
    }

    /** Gets a value indicating if a basic appearance should be generated automatically.
     *  
     */
    public final boolean getAutoGenerateBasicAppearance() {
        return autoGenerateBasicAppearance;
    }

    /** Sets a value indicating if a basic appearance should be generated automatically.
     *  
     */
    public final void setAutoGenerateBasicAppearance(boolean value) {
        // There is no read-only check here, unlike the other setters.
        autoGenerateBasicAppearance = value;
    }

    @Override
    public boolean isValidChildOf(FormElement element) {
       // Only generic form fields or choice form fields may hold this widget.
       return element instanceof GenericFormField || element instanceof ChoiceFormField;
    }

    /**
     * Read by index throughout the class for the problem texts, the marked-content tags and the
     * default font name.
     */
    private static final String [] texts;
    // string table, each entry XOR-decoded with a repeating five-value key
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] view = new String[13];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key depends only on the character's position modulo 5, so positions 1, 6 and
                // 11 all use the same key.
                switch (pos % 5) {
                    case 0: key = 42; break;
                    case 1: key = 52; break;
                    case 2: key = 39; break;
                    case 3: key = 111; break;
                    default: key = 24; break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes each decoded entry share a single instance with any equal string
            // constant.
            view[index] = new String(chars).intern();
        }
        texts = view;
    }

    /**
     * Gives other classes in the package access to the private index check, for example to test a
     * single index against this widget's options.
     */
    static boolean isValidChoiceIndexOf(ChoiceWidgetAnnotation widget, int choiceIndex) {
        return widget.isValidChoiceIndex(choiceIndex);
    }
}
