/*
 * Lays out row data as a table inside fixed page bounds and draws it. After the columns and rows
 * are added, fill() must run before render(). fill() takes the font manager, works out the column
 * widths, and builds a header row and then data rows, each sized by how much its text wraps. It
 * keeps adding rows downward until the next row would pass the bottom of the bounds. render() then
 * draws the filled rows, their grid lines and, unless the border style is NONE, a frame. A
 * font-name to resource-name cache and a lazily computed line height are shared between filling
 * and measuring.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MethodNameMapper;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A table of rows and columns that is filled from row data and rendered onto a page
 */
public class PdfTable implements PdfRenderable, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Source of data rows, created on the first addRows call; rows that did not fit during fill
	 * stay behind it, as getHasMoreRows reports.
	 */
	@AtalaInternal
	public TableInput _tableInput = null;
	private double lineHeight = 0.0;
	private PdfTableColumnCollection columns = new PdfTableColumnCollection();
	/**
	 * Transient, so it is null after deserialization until fill is called again; getResourceName
	 * and the lazy line height both depend on it.
	 */
	private transient PdfFontManager fontManager = null;
	/**
	 * Caches the resource name the font manager returned for each font name, so each font is added
	 * to the manager only once per table.
	 */
	private HashMap<String, String> fontResourceNames = new HashMap<String, String>();
	private String lineSeparator = "\n";

	@AtalaInternal
	public ArrayList<FilledRow> _filledRows = new ArrayList<FilledRow>();
	/**
	 * Set by fill even when no row fits, so render then returns quietly instead of throwing.
	 */
	private boolean filled = false;
		
	/**
	 * setBounds validates at once, so bad bounds throw before the font checks run.
	 */
	public PdfTable(PdfBounds bounds, String fontName, double fontSize)
	{
		setBounds(bounds);
		setFontName(fontName);
		setFontSize(fontSize);

		setBorderStyle( PdfTableBorderStyle.NONE );
		setBorderWidth( 0.1 );
		setBorderColor(PdfColorFactory.fromRgb(0.0,0.0,0.0));

		setShowColumnHeadingRow( true );

		validateFontSettings();
	}

	/**
	 * Copies the settings and column definitions; the filled rows and the filled flag are not
	 * carried over, so the copy must be filled again before rendering.
	 */
	public PdfTable(PdfTable copy)
	{
		setBounds(copy.getBounds());
		setFontName(copy.getFontName());
		setFontSize(copy.getFontSize());
		// The columns are added into this table's own collection, but the same column objects are
		// shared.
		getColumns().addAll(copy.columns);
		setBorderColor(copy.getBorderColor());
		setBorderStyle(copy.getBorderStyle());
		setBorderWidth(copy.getBorderWidth());
		setTextPaddingRight(copy.getTextPaddingRight());
		setTextPaddingLeft(copy.getTextPaddingLeft());
		setLineHeight(copy.getLineHeight());
		setShowColumnHeadingRow(copy.getShowColumnHeadingRow());		
		setHeaderFontName(copy.getHeaderFontName());
		validateFontSettings();
		// The same TableInput object is shared, so rows one table consumes are no longer available
		// to the other.
		_tableInput = copy._tableInput;
	}

	/// Validates the bounds.
	private void validateBounds()
	{
		// Checks run in order null, empty and then width below one unit, so a null bounds never
		// reaches isEmpty.
		if(this.getBounds() == null)
		{
			throw new IllegalArgumentException(strings[3]);
		}
		
		if(this.getBounds().isEmpty())
		{
			throw new IllegalArgumentException(strings[1]);
		}
		
		if(this.getBounds().getWidth() < 1)
		{
			throw new IllegalArgumentException(strings[2]);
		}
	}

	/// Validates the font settings.
	private void validateFontSettings()
	{
		// An empty font name is rejected just like a null one.
		if(this.getFontName() == null || this.getFontName().length() == 0)
		{
			throw new IllegalArgumentException(strings[7]);
		}

		if(this.getFontSize() <= 0)
		{
			throw new IllegalArgumentException(strings[8]);
		}
	}

	/**
	 * Take the row input and organise it into rows and columns that fit within the bounds
	 */
	public void fill(PdfFontManager fontManager)
	{
		// All three preconditions are checked before any state changes, so a rejected call leaves
		// the table untouched.
		if(fontManager == null)
		{
			throw new IllegalArgumentException(strings[11]);
		}

		if(_tableInput == null)
		{
			throw new IllegalArgumentException(strings[9]);
		}

		if(columns == null || columns.size() == 0)
		{
			throw new IllegalArgumentException(strings[10]);
		}

		// Rows are appended to _filledRows, and actualHeight restarts at zero below.
		filled = true;

		this.fontManager = fontManager;
		this.setActualHeight(0.0);

		// Placement starts at the top-left corner and y decreases as rows are added, so "below"
		// means a smaller y.
		PdfPoint currentLocation = new PdfPoint(getBounds().getLeft(), getBounds().getTop());

		if(isPastBottom(currentLocation))
		{
			return;
		}

		// Fill in the column widths
		PdfTableColumnCollection columnsInPdfFormat = columns.calculateColumnWidths(getBounds().getWidth());
		// Widths are derived from the bounds width; every row gets this same collection and total.
		double totalWidth = columnsInPdfFormat.totalColumnWidths();

		if(getShowColumnHeadingRow())
		{
			// Create the heading row
			FilledRow row = createHeaderRow(fontManager, currentLocation, columnsInPdfFormat, totalWidth);

			// A header row that does not fit ends the fill with no rows at all, and the data input
			// is left unread.
			if(wouldExceedBottom( currentLocation, row.getHeight() ))
			{
				return;
			}

			_filledRows.add(row);

			this.setActualHeight(this.getActualHeight() + row.getHeight());

			// Move down past the row
			currentLocation = offsetPoint(currentLocation, row.getHeight());
		}

		// Add the data rows
		boolean firstTimeThrough = true;

		do
		{
			// true on the first pass only, which lets TableInput start from its first row.
			Object currentRow = _tableInput.getNextRow( firstTimeThrough );
			firstTimeThrough = false;


			FilledRow row = createDataRow( currentRow, fontManager, currentLocation, columnsInPdfFormat, totalWidth );

			// The first data row that would cross the bottom is dropped and filling stops; the
			// loop otherwise ends when TableInput reports no more rows.
			if(wouldExceedBottom( currentLocation, row.getHeight() ))
			{
				return;
			}

			_filledRows.add( row );

			this.setActualHeight(this.getActualHeight() + row.getHeight());

			// Move down past the row
			currentLocation = offsetPoint(currentLocation, row.getHeight());
		} while( _tableInput.getHasMoreRows() );
	}

	/**
	 * The row takes the table's body font, borders and padding; its height comes from wrapping its
	 * values against the same column widths.
	 */
	private FilledRow createDataRow(Object RowData, PdfFontManager fontManager, PdfPoint currentLocation, PdfTableColumnCollection columnsInPdfFormat, double totalWidth)
	{
		FilledRow row = new FilledRow(this, totalWidth, this.getFontName(), this.getFontSize(), fontManager);

		row.setColumns(columnsInPdfFormat);

		// Extract the value of each column from the row
		Object[] dataArray = getRowData(RowData);
		row.setRowData(dataArray);

		row.setBorderStyle(this.getBorderStyle());
		row.setBorderWidth(this.getBorderWidth());
		row.setBorderColor(this.getBorderColor());
		row.setTextPaddingLeft(this.getTextPaddingLeft());
		row.setTextPaddingRight(this.getTextPaddingRight());

		// Calculate the row height
		row.setHeight( calculateRowHeight( dataArray, columnsInPdfFormat ) );

		// Set the location
		row.setLocation(currentLocation);

		return row;
	}

	/**
	 * Returns one value per column, in column order, taken either from a HashMap keyed by column
	 * key or from a no-argument accessor on the row object.
	 */
	@AtalaInternal
	public Object[] getRowData(Object RowData)
	{
		ArrayList<Object> dataList = new ArrayList<Object>();

		if (RowData instanceof HashMap)
		{
			@SuppressWarnings("unchecked")
			HashMap<String, Object> dataHash = (HashMap<String, Object>)RowData;

			// A missing key fails the whole row rather than leaving a gap, so the result length
			// always matches the column count.
			for (PdfTableColumn column : columns)
			{
				if (!dataHash.containsKey(column.getKey()))
				{
					throw new IllegalArgumentException(strings[17] + column.getKey());
				}

				dataList.add(dataHash.get(column.getKey()));
			}
		}
		else // Otherwise use reflection to find an accessor method whose name is built from the column key
		{
			Class RowDataType = RowData.getClass();

			for (PdfTableColumn column : columns)
			{
				Method getterMethod = null;

				try
				{
					Class [] parameterTypes = {};
					// The method name is a stored prefix followed by the column key, passed
					// through MethodNameMapper; only public methods with no parameters can be
					// found.
					getterMethod = RowDataType.getMethod(MethodNameMapper.mapMethodName(strings[18] + column.getKey(), RowDataType, parameterTypes), parameterTypes);
				}
				catch(NoSuchMethodException nse)
				{ /*Not a problem, just handle it in the next line*/ }

				// A missing accessor is reported through the null check, since the
				// NoSuchMethodException is swallowed above.
				if (getterMethod == null)
				{
					throw new IllegalArgumentException(strings[16] + column.getKey());
				}

				Object dataField = null;

				try
				{
					// Every reflection failure is rethrown as IllegalArgumentException naming the
					// column key.
					dataField = getterMethod.invoke(RowData);
				}
				catch (IllegalAccessException illegalAccess)
				{
					throw new IllegalArgumentException(strings[15] + column.getKey());
				}
				catch (IllegalArgumentException illegalArgument)
				{
					throw new IllegalArgumentException(strings[13] + column.getKey());
				}
				catch (InvocationTargetException e)
				{
					throw new IllegalArgumentException(strings[14] + column.getKey());
				}

				dataList.add(dataField);
			}
		}

		return dataList.toArray();
	}

	/**
	 * Render all the rows in filledRows
	 */
	@Override
	public void render(PdfPageRenderer renderer)
	{
		// Rendering before fill throws; a fill that placed no rows renders nothing.
		if(filled == false)
		{
			throw new PdfException(strings[12]);
		}

		if(_filledRows == null || _filledRows.size() == 0)
		{
			return;
		}

		// Grid lines use the columns of the first row; all rows share one collection, so any row
		// would give the same widths.
		PdfTableGridLines gridLines = new PdfTableGridLines(_filledRows.get(0).getColumns(), getBorderStyle(), getBounds(), getBorderColor(), getBorderWidth());
		gridLines.drawTopGridLine(renderer, _filledRows.get(0));
		double actualHeight = 0.0;

		// The heights are summed again here, so the frame below covers exactly the rows drawn.
		for (FilledRow row : _filledRows)
		{
			row.render(renderer);
			gridLines.drawRowHorizontalGridLines(renderer, row);
			actualHeight += row.getHeight();
		}

		gridLines.drawBottomGridLine( renderer, _filledRows.get(_filledRows.size() - 1) );

		// Render a boundary around the table
		if (getBorderStyle() != PdfTableBorderStyle.NONE)
		{
			FilledRow lastRow = _filledRows.get(_filledRows.size() - 1);
			// The frame's bottom is the last row's top y minus its height; with rows at y 700 and
			// 688, each 12 high, it spans 676 up by 24.
			PdfBounds bounds = new PdfBounds(getBounds().getLeft(), 
				lastRow.getLocation().getY() - lastRow.getHeight(),
				0, actualHeight);

			PdfTableGridLines boundaryLines = new PdfTableGridLines(lastRow.getColumns(), getBorderStyle(), bounds, getBorderColor(), getBorderWidth());
			boundaryLines.render( renderer );
		}
	}

	@AtalaInternal
	public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize)
	{
		PdfFontResource font = getFontResource(fontManager, getResourceName(fontName));

		// Font metrics are in thousandths of the font size. For example, leading 200, ascent 800
		// and descent -200 at size 10 give 10000/1000 - (-2000)/1000 = 12 points.
		return ((font.getMetrics().getLeading() + font.getMetrics().getAscent()) * fontSize) / 1000 - (fontSize * font.getMetrics().getDescent()) / 1000;
	}

	/// Gets the font resource.
	private PdfFontResource getFontResource(PdfFontManager fontManager, String resourceName)
	{
			return fontManager.get(resourceName);
	}

	private PdfPoint offsetPoint(PdfPoint location, double heightOfRow)
	{
		// Offset the location by one row 
		return new PdfPoint(getBounds().getLeft(), location.getY() - heightOfRow);
	}

	private boolean isPastBottom( PdfPoint location)
	{
		return location.getY() < getBounds().getBottom();
	}

	/**
	 * For example, at y 100 with bottom 90, a row 12 high gives 88, which is below 90, so it does
	 * not fit.
	 */
	private boolean wouldExceedBottom(PdfPoint currentLocation, double rowHeight)
	{
		return (currentLocation.getY() - rowHeight) < getBounds().getBottom();
	}

	/// Work out how many times a single line of text wraps within the given width
	private int countWrappedLines(String text, double width)
	{
		// Wrapping is always measured with the body font, including for header text.
		PdfFontResource font = getFontResource(fontManager, this.getResourceName(this.getFontName()));

		// Measure the width of the text on a single line
		double oneLineWidth = font.getMetrics().measureText(this.getFontSize(), text).getX();

		// Work out how many times we'll have to wrap, given the width available
		double noOfLines = oneLineWidth / width;

		// Only the whole number of extra lines counts. For example, text 250 wide in a 100 wide
		// column gives 2.5, so 2 extra lines; anything narrower than the column gives 0.
		if (noOfLines >= 1.0)
		{
			return (int)Math.floor(noOfLines);
		}
		else
		{
			return 0;
		}
	}

	/// Calculate the height of the row taking into account all columns.
	private double calculateRowHeight(Object[] rowData, PdfTableColumnCollection columnsInPdfFormat)
	{
		// Work out the maximum amount of height required across all columns
		int maxHeightWrap = 0;

		// Values are paired with columns by index, and null values are measured as the text
		// String.valueOf produces for them.
		for(int i = 0; i < rowData.length; i++)
		{
			// The row grows to fit its tallest cell. For example, with line height 12 and at most
			// 2 extra lines, the row is 12 * 3 = 36 high.
			int spanDown = getNumberOfLinesForText(String.valueOf(rowData[i]), columnsInPdfFormat.get(i).getWidth());

			if(spanDown > maxHeightWrap)
			{
				maxHeightWrap = spanDown;
			}
		}

		// We have to add 1 for the initial line down
		return this.getLineHeight() * (maxHeightWrap + 1);
	}

	/// Count the matches of the line pattern in the text
	private static int countPatternMatches(String text)
	{
		// The pattern is compiled again on every call, so each line count pays the compile cost.
		Pattern pattern = Pattern.compile(strings[0]);
		Matcher matcher = pattern.matcher(text);
		int counter = 0;

		while(matcher.find())
		{
			counter++;
		}

		return counter;
	}

	/// Work out how many lines the given text will require in the given column width
	@AtalaInternal
	public int getNumberOfLinesForText(String text, double width)
	{
		// Pattern matches count as extra lines, and each piece between separators adds its own
		// wrap count. For example, 2 matches and no piece wider than the column gives 2.
		int spanDown = countPatternMatches(text);
		int noOfExtraLines = 0;

		if(spanDown > 0)
		{
			// Process the text in chunks so we can process the newline chars
			String[] lines = text.split(lineSeparator);

			for(String line : lines)
			{
				noOfExtraLines += countWrappedLines(line, width);
			}
		}
		else
		{
			// This line might wrap several times, depending on the available width
			noOfExtraLines += countWrappedLines(text, width);

		}

		return spanDown + noOfExtraLines;
	}

	/**
	 * Create the row holding the column headings
	 */
	private FilledRow createHeaderRow(PdfFontManager fontManager, PdfPoint currentLocation, PdfTableColumnCollection columnsInPdfFormat, double totalWidth)
	{
		FilledRow row = new FilledRow(this, totalWidth, this.getFontName(), this.getFontSize(), fontManager);

		row.setColumns(columnsInPdfFormat);

		ArrayList<Object> data = new ArrayList<Object>();

		for(PdfTableColumn column : columnsInPdfFormat)
		{
			data.add(column.getDisplayText());
		}

		// Get the font that we use for the header
		String headerFont = null;
				
		// An explicit header font wins; otherwise a stored suffix is appended to the body font
		// name.
		if(getHeaderFontName() != null)
		{
			headerFont = getHeaderFontName();
		}
		else
		{
			headerFont = getFontName() + strings[4];
		}

		// Create the resource
		getResourceName(headerFont);

		// The getResourceName call just above registers the header font with the manager before
		// the row uses it; its return value is not needed here.
		row.setFontSize(this.getFontSize());
		row.setFontName(headerFont);

		row.setRowData(data.toArray());
		row.setBorderStyle(this.getBorderStyle());
		row.setBorderWidth(this.getBorderWidth());
		row.setBorderColor(this.getBorderColor());
		row.setTextPaddingLeft(this.getTextPaddingLeft());
		row.setTextPaddingRight(this.getTextPaddingRight());

		// Row height
		row.setHeight( calculateRowHeight( data.toArray(), columnsInPdfFormat ) );

		row.setLocation(currentLocation);

		return row;
	}

	/// Add a set of rows (for the model)
	public void addRows(Iterable<?> rows)
	{
		// The rows are handed to the same TableInput that fill reads from, so several calls add to
		// one input.
		if(rows == null)
		{
			throw new IllegalArgumentException();
		}

		if(this._tableInput == null)
		{
			this._tableInput = new TableInput();
		}

		this._tableInput.addRows(rows);
	}
	
	private boolean showColumnHeadingRow;

	public final boolean getShowColumnHeadingRow()
	{
		return showColumnHeadingRow;
	}

	public final void setShowColumnHeadingRow(boolean value)
	{
		showColumnHeadingRow = value;
	}
	
	private double actualHeight;

	/**
	 * Throws NullPointerException if no rows were ever added, since _tableInput is still null
	 * then.
	 */
	public final boolean getHasMoreRows()
	{
			return _tableInput.getHasMoreRows();
	}

	
	public final double getActualHeight()
	{
		return actualHeight;
	}

	public final void setActualHeight(double value)
	{
		actualHeight = value;
	}
	
	
	private String name;
	
	@Override
	public String getName()
	{
		return this.name;
	}
	
	@Override
	public void setName(String value)
	{
		this.name = value;
	}
	
	/**
	 * This initial empty value is never used, because both constructors replace it through
	 * setBounds.
	 */
	private PdfBounds bounds = PdfBounds.empty();
	
	public final PdfBounds getBounds()
	{
		return bounds;
	}

	public final void setBounds(PdfBounds value)
	{
		bounds = value;
		
		// Validate the bounds
		validateBounds();
	}

	
	public final PdfTableColumnCollection getColumns()
	{
		return columns;
	}
	
	private String fontName;
	
	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String value)
	{
		fontName = value;
	}
	

	private double borderWidth;
	
	public final double getBorderWidth()
	{
		return borderWidth;
	}

	public final void setBorderWidth(double value)
	{
		borderWidth = value;
	}
	

	public final double getLineHeight()
	{
		// Computed once from the font and then kept; setting it to 0 turns the lazy computation
		// back on, and it stays 0 until a font manager is available.
		if(this.lineHeight == 0.0 && this.fontManager != null && this.getFontName() != null && this.getFontName().length() != 0 && this.getFontSize() > 0.0)
		{
			this.lineHeight = this.getLineSpacing(this.fontManager, this.getFontName(), this.getFontSize());
		}

		return this.lineHeight;
	}

	public final void setLineHeight(double value)
	{
		this.lineHeight = value;
	}
	
	private double fontSize;
	
	public final double getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(double value)
	{
		fontSize = value;
	}
	

	private String headerFontName;
	
	public final String getHeaderFontName()
	{
		return headerFontName;
	}

	public final void setHeaderFontName(String value)
	{
		headerFontName = value;
	}
	

	private double textPaddingLeft;
	
	public final double getTextPaddingLeft()
	{
		return textPaddingLeft;
	}

	public final void setTextPaddingLeft(double value)
	{
		textPaddingLeft = value;
	}
	

	private double textPaddingRight;
	
	public final double getTextPaddingRight()
	{
		return textPaddingRight;
	}

	public final void setTextPaddingRight(double value)
	{
		textPaddingRight = value;
	}
	

	private PdfColor borderColor;

	public final PdfColor getBorderColor()
	{
		return borderColor;
	}
	
	public final void setBorderColor(PdfColor value)
	{
		borderColor = value;
	}
	

	private PdfTableBorderStyle borderStyle;
	
	public final PdfTableBorderStyle getBorderStyle()
	{
		return borderStyle;
	}

	public final void setBorderStyle(PdfTableBorderStyle value)
	{
		borderStyle = value;
	}
	
	
	
	/**
	 * Available only after fill has supplied a font manager; a font that cannot be loaded is
	 * reported as IllegalArgumentException naming it.
	 */
	@AtalaInternal
	public String getResourceName(String fontName)
	{
		if(fontManager == null)
		{
			throw new IllegalArgumentException(strings[6]);
		}

			String resourceName = fontResourceNames.get(fontName);

			if(resourceName == null)
			{
					try
					{
							resourceName = fontManager.addFromFontName(fontName);
					}
					catch (IOException e)
					{
							throw new IllegalArgumentException(strings[5] + fontName);
					}
					// Only successful lookups are cached, so a failed font is tried again on the
					// next call.
					fontResourceNames.put(fontName, resourceName);
			}

			return resourceName;
	}

	/**
	 * Message and pattern texts, decoded once when the class loads and looked up by index
	 * throughout the class.
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};

		strings = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			// Decoded in the same order as stored, so the indices used elsewhere stay valid.
			strings[index] = decode(encoded[index]);
		}
	}

	/// Reverse the XOR masking applied to a stored string
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int key;

			// Each character is XORed with one of five key values picked by its position modulo 5,
			// so the same pass both encodes and decodes.
			switch (i % 5)
			{
			case 0:
				key = 19;
				break;

			case 1:
				key = 80;
				break;

			case 2:
				key = 8;
				break;

			case 3:
				key = 34;
				break;

			default:
				key = 3;
				break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		// Interned so that equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
