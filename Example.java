/*
 * Builds a one-page PDF document holding a blue rectangle, a light gray rounded rectangle and a
 * red circle, then saves it to the path given as the first argument.
 */
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfRoundedRectangle;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.FileOutputStream;

public class Example {
    public static void main(String[] args) throws Exception {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
        page.getDrawingList().add(new PdfRectangle(new PdfBounds(72, 600, 200, 100), PdfColorFactory.fromRgb(0, 0, 1), 2));
        page.getDrawingList().add(new PdfRoundedRectangle(new PdfBounds(72, 450, 200, 100), 20, PdfColorFactory.fromGray(0.8)));
        page.getDrawingList().add(new PdfCircle(new PdfPoint(420, 650), 50, PdfColorFactory.fromRgb(1, 0, 0)));
        doc.getPages().add(page);
        // Try-with-resources closes the file even when save throws; with no argument the output
        // goes to shapes.pdf in the working directory.
        try (FileOutputStream out = new FileOutputStream(args.length > 0 ? args[0] : "shapes.pdf")) {
            doc.save(out);
        }
    }
}
