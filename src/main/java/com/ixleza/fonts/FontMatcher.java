package com.ixleza.fonts;

/**
 * 
 * Class used for finding font descriptions among other collected using predicates;
 */
public class FontMatcher {

	private static final String[] strings = {
		decode(""),
		decode(""),
		decode("")
	};

	// Strings are stored XOR-masked and decoded once when the class is loaded.
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int mask;
			switch(i % 5){
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 66;
					break;
				default:
					mask = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Executes matching using the specified fonts aggregator.
	 * @param fonts  The fonts aggregator to be used for enumerating the fonts to be searched.
	 * @param predicate  The predicate used to filter the fonts.
	 * @return An enumerable object providing access to the font info records that have passed the filter.
	 */
	public static Iterable<FontInfo> match(FontAggregator fonts, FontInfoPredicate predicate){
		return FontMatcher.match(fonts.fonts(), predicate);
	}
	
	/**	
	 * Gets an enumerable object for accessing the font info
	 * records in the specified font records collection that match
	 * the specifed criteria.
	 * @param fonts The font records to be searched.
	 * @param predicate The predicate used to filter the fonts.
	 * @return An enumerable object providing access to the matching font info records.
	 */ 
	public static Iterable<FontInfo> match(Iterable<FontInfo> fonts, FontInfoPredicate predicate){
		if(fonts == null)
			throw new IllegalArgumentException(strings[2]);
		if(predicate == null)
			throw new IllegalArgumentException(strings[1]);
		return new FilteredFontInfos(fonts, predicate);
	}
	
	/**	
	 * Gets the predicate for matching by font full name. 
	 * @return The predicate.
	 */
	public static FontInfoPredicate matchFullNamePredicate(String fullName){
		return new FullNamePredicate(fullName);
	}
	
	/**	
	 * Gets the predicate for matching by embedding name. 
	 * @return The predicate.
	 */
	public static FontInfoPredicate matchEmbeddingNamePredicate(String embeddingName){
		return new EmbeddingNamePredicate(embeddingName);
	}
	
	/**	Create a predicate for filtering only TrueType fonts.
	 * @return The predicate.
	 */
	public static FontInfoPredicate isTrueTypePredicate(){
		return new TrueTypePredicate();
	}
	
	/**	Gets the predicate for filtering by file path.
	 * @param path The desired path.
	 * @param ignoreCase  Specifies whether case should be ignored during comparison.
	 * @return The predicate.
	 */
	public static FontInfoPredicate matchPathPredicate(String path, boolean ignoreCase){
		if(path == null)
			throw new IllegalArgumentException(strings[0]);
		return new PathPredicate(ignoreCase,ignoreCase ? path.toLowerCase() : path);
	}	
	
}
