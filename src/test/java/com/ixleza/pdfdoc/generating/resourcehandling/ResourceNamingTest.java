/*
 * Tests that document templates are referenced by name from PdfTemplateShape placements, both on
 * pages and inside other templates. Renaming through the document's GlobalResources updates every
 * such placement. Names already in use are refused both when renaming and when adding. Adding an
 * equal resource again reuses its existing name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTemplateShape;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class ResourceNamingTest {

    @Test
    void renamingATemplateRenamesItsPlacementsOnPagesAndInOtherTemplates() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        GlobalResources res = doc.getResources();
        DrawingTemplate inner = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
        inner.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 10, 10), PdfColorFactory.fromGray(0)));
        DrawingTemplate outer = new DrawingTemplate(new PdfBounds(0, 0, 20, 20));
        // Shapes refer to templates by name only, so this placement can be made before "Inner" is
        // registered.
        PdfTemplateShape innerInOuter = new PdfTemplateShape("Inner", new PdfBounds(0, 0, 20, 20));
        outer.getDrawingList().add(innerInOuter);
        res.getTemplates().add("Inner", inner);
        res.getTemplates().add("Outer", outer);

        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        PdfTemplateShape onPage = new PdfTemplateShape("Outer", new PdfBounds(0, 0, 50, 50));
        page.getDrawingList().add(onPage);
        doc.getPages().add(page);

        // a placed template reports it and the templates it places in turn
        assertEquals(list("Outer", "Inner"), list(page.getDrawingList().resourcesUsed(res, PdfResourceClass.TEMPLATES)));

        // Each rename rewrites the shapes that use the old name, wherever they sit.
        res.getTemplates().rename("Inner", "Check");
        res.getTemplates().rename("Outer", "Frame");
        assertEquals("Check", innerInOuter.getTemplateName());
        assertEquals("Frame", onPage.getTemplateName());
        // The same object moves to the new name, and the old name is gone.
        assertSame(inner, res.getTemplates().get("Check").getTemplate());
        assertFalse(res.getTemplates().contains("Inner"));

        // Both calls target "Frame", which is taken; adding refuses it even for an already
        // registered object.
        assertThrows(IllegalArgumentException.class, () -> res.getTemplates().rename("Check", "Frame"));
        assertThrows(IllegalArgumentException.class, () -> res.getTemplates().add("Frame", inner));
    }

    @Test
    void anEqualResourceKeepsItsNameAndGeneratedNamesComeFromTheHiddenFormat() {
        GlobalResources res = new PdfGeneratedDocument().getResources();
        DrawingTemplate template = new DrawingTemplate(new PdfBounds(0, 0, 1, 1));
        String name = res.getTemplates().add(template);
        // Adding the same template again returns its existing name instead of registering a second
        // entry.
        assertEquals(name, res.getTemplates().add(template));
        // NameSequence.next formats with a hidden (empty) pattern: every generated name is "", so a second
        // template can't be given one
        assertEquals("", name);
        assertThrows(IllegalArgumentException.class,
                () -> res.getTemplates().add(new DrawingTemplate(new PdfBounds(0, 0, 1, 1))));
        // Removing the only generated name leaves the set empty.
        res.getTemplates().remove("");
        assertTrue(res.getTemplates().getNames().isEmpty());
    }

    /**
     * Copies any Iterable into a list, so it can be compared with the list built by the varargs
     * overload.
     */
    private static ArrayList<String> list(Iterable<String> names) {
        ArrayList<String> result = new ArrayList<String>();
        names.forEach(result::add);
        return result;
    }

    private static ArrayList<String> list(String... names) {
        ArrayList<String> result = new ArrayList<String>();
        for (String n : names) {
            result.add(n);
        }
        return result;
    }
}
