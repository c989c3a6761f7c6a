/*
 * Tests validation of annotations and border styles. validate adds to a ProblemList problems that
 * each carry a repair mechanism and consequences with a severity. repair applies the mechanisms of
 * the problems its filter accepts and removes them from the list. Helpers turn problems into their
 * mechanism classes and severities. The tests check which problems arise, in what order, and the
 * state left after repairs, where each repair sees what earlier ones changed.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences.Severity;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * PDF-VALIDATE on annotations: their problems, each with its repair, and the repairs applied. The problems'
 * names, descriptions and consequences are hidden strings (empty).
 */
public class AnnotationValidationTest {

    /**
     * Casts each problem to Problem to reach its mechanism, so the tests can compare the kind and
     * order of repairs.
     */
    private static List<Class<?>> repairs(ProblemList problems) {
        List<Class<?>> result = new ArrayList<Class<?>>();
        for (BaseProblem p : problems) {
            result.add(((Problem<?, ?>) p).getMechanism().getClass());
        }
        return result;
    }

    private static Severity severity(BaseProblem problem) {
        // Assumes every problem's consequences are PdfRepairConsequences; others would fail the
        // cast.
        return ((PdfRepairConsequences) problem.getConsequences()).getSeverity();
    }

    @Test
    void aNegativeBorderWidthAndASelectionOutOfRangeAreProblemsThatTheirRepairsMend() {
        ChoiceWidgetAnnotation choice = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "colour",
                new PdfBounds(0, 0, 100, 60), "Red", "Green", "Blue");
        // Index 1 is valid among three choices and 5 is not. Multi-select is not enabled here, so
        // two selections are a problem of their own.
        choice.getCurrentSelection().add(1);
        choice.getCurrentSelection().add(5);
        BorderStyle border = new BorderStyle();
        border.setWidth(-2);
        choice.setBorderStyle(border);

        ProblemList problems = new ProblemList();
        // This context is made from a page; later calls pass null, and validate accepts that as
        // well.
        choice.validate(problems, choice.makeRepairContext(new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100))));
        // two selected where one is allowed, an index beyond the three choices, then the border's width
        assertEquals(List.of(MultiSelectRepair.class, SelectionIndexRepair.class, WidthRepairAction.class), repairs(problems));
        assertEquals(List.of(Severity.MINOR, Severity.SERIOUS, Severity.MINOR),
                List.of(severity(problems.get(0)), severity(problems.get(1)), severity(problems.get(2))));
        // The width problem's source is the border style itself, not the choice annotation.
        assertEquals(border, ((Problem<?, ?>) problems.get(2)).getSource());
        assertEquals("", problems.get(0).getName());

        List<BaseProblem> repaired = new ArrayList<BaseProblem>();
        problems.addProblemRepairedListener(e -> repaired.add(e.getProblem()));
        // The filter accepts only MINOR problems: the multi-select one and the width one.
        problems.repair(p -> severity(p) == Severity.MINOR);
        // the serious one is left: the first selected index was kept, which is the valid one
        assertEquals(2, repaired.size());
        // Repaired problems leave the list; the serious index problem stays.
        assertEquals(List.of(SelectionIndexRepair.class), repairs(problems));
        assertEquals(List.of(1), choice.getCurrentSelection());
        // The negative width -2 is repaired to 0.
        assertEquals(0, border.getWidth());

        problems.repair(p -> true);
        assertTrue(problems.isEmpty());
        // The selection is already [1], so repairing the index problem leaves it as it was.
        assertEquals(List.of(1), choice.getCurrentSelection());
        choice.validate(problems, choice.makeRepairContext(null));
        // A second validation finds nothing, and nothing is added.
        assertTrue(problems.isEmpty());

        // repairs run in order: with the invalid index first, the one kept is unselected in turn
        choice.getCurrentSelection().add(0, 7);
        choice.validate(problems, choice.makeRepairContext(null));
        problems.repair(p -> true);
        // Traced: selection [7, 1]. The multi-select repair keeps the first, 7, and drops 1. The
        // index repair then removes 7, leaving nothing.
        assertEquals(List.of(), choice.getCurrentSelection());
    }

    @Test
    void borderDashesFirstVisibleChoiceAndInsetAreasAreMended() {
        BorderStyle border = new BorderStyle();
        // A negative dash and a NaN width: the width problem is reported before the dash one.
        border.setDashPattern(new double[] { 3, -1 });
        border.setWidth(Double.NaN);
        ProblemList problems = new ProblemList();
        border.validate(problems, border.makeRepairContext(null));
        assertEquals(List.of(WidthRepairAction.class, DashPatternRepairAction.class), repairs(problems));
        problems.repair(p -> true);
        assertEquals(0, border.getWidth());
        // The dash repair drops the negative entry and keeps 3.
        assertEquals(List.of(3.0), list(border.getDashPattern()));

        ChoiceWidgetAnnotation choice = new ChoiceWidgetAnnotation(ChoiceWidgetKind.POPUP_SELECTION, "size",
                new PdfBounds(0, 0, 50, 20), "S", "M");
        // With two choices the last index is 1, so 2 is out of range and is reset to 0.
        choice.setFirstVisibleChoice(2);
        choice.validate(problems, choice.makeRepairContext(null));
        assertEquals(List.of(FirstVisibleChoiceRepair.class), repairs(problems));
        problems.repair(p -> true);
        assertEquals(0, choice.getFirstVisibleChoice());

        // a caret without inset area (empty bounds) is valid; one reaching out of its bounds is not
        CaretAnnotation caret = new CaretAnnotation(new PdfBounds(10, 10, 20, 20));
        caret.validate(problems, caret.makeRepairContext(null));
        assertTrue(problems.isEmpty());
        // The caret's bounds span x 10 to 30, and this inset starts at 5.
        caret.setInsetArea(new PdfBounds(5, 10, 20, 20));
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(0, 0, 100, 50), "Note");
        // Height 60 goes beyond the box's height of 50.
        box.setInsetArea(new PdfBounds(0, 0, 100, 60));
        box.getDefaultTextAppearance().setFontName(null);
        box.getDefaultTextAppearance().setFontSize(0);
        caret.validate(problems, caret.makeRepairContext(null));
        box.validate(problems, box.makeRepairContext(null));
        // Both validations add to the same list, the caret's problem first and then the box's
        // three.
        assertEquals(List.of(InsetAreaRepairAction.class, TextBoxInsetAreaRepairAction.class, FontNameRepairAction.class, FontSizeRepairAction.class), repairs(problems));
        problems.repair(p -> true);
        // The caret's inset is repaired to empty bounds, while the text box's is cleared to null.
        assertEquals(PdfBounds.empty(), caret.getInsetArea());
        assertNull(box.getInsetArea());
        // the font a new text box has is a hidden name
        assertEquals("", box.getDefaultTextAppearance().getFontName());
        // A font size of 0 is replaced by 10.
        assertEquals(10, box.getDefaultTextAppearance().getFontSize());

        box.setDefaultTextAppearance(null);
        box.validate(problems, box.makeRepairContext(null));
        // With no appearance at all, the single problem's repair gives the box a new appearance,
        // again of size 10.
        assertEquals(List.of(DefaultTextAppearanceRepairAction.class), repairs(problems));
        problems.repair(p -> true);
        PdfTextAppearance appearance = box.getDefaultTextAppearance();
        assertEquals(10, appearance.getFontSize());
    }

    /**
     * Copies any Iterable, such as the dash pattern, into a list so it can be compared with
     * List.of.
     */
    private static List<Double> list(Iterable<Double> values) {
        List<Double> result = new ArrayList<Double>();
        values.forEach(result::add);
        return result;
    }
}
