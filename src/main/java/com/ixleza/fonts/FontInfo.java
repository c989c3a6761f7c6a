package com.ixleza.fonts;

public class FontInfo {
	private String fullName;
	private String family;
	private String subFamily;
	private String embeddingName;
	private FontSpecies species;
	private String path;

	private static final String[] strings = {
		decode(""),
		decode(""),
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
					mask = 25;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 31;
					break;
				default:
					mask = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public FontInfo(String fullName, String family, String subFamily, String embeddingName, FontSpecies species, String path){
        setFullName(FontInfo.<String> requireNonNull(fullName, strings[3]));
        setFamily(FontInfo.<String> requireNonNull(family, strings[4]));
        setSubFamily(subFamily);
        setEmbeddingName(embeddingName);
        setSpecies(FontInfo.<FontSpecies> requireNonNull(species, strings[2]));
        setPath(FontInfo.<String> requireNonNull(path, strings[1]));
    }

    private static <T> T requireNonNull(T obj, String parameterName){
        if(obj == null){
            throw new IllegalArgumentException(parameterName + strings[0]);
        }
        return obj;
    }
    
    /** 
     * Gets the full name of the font.
     *
     * @return
     *  The font name.  
     */
    public final String getFullName(){
        return this.fullName;
    }

    private final void setFullName(String name){
        this.fullName = name;
    }

    /** 
     * Gets the family to which the font belongs.
     *
     * @return
     *  The font family name.
     */
    public final String getFamily(){
        return this.family;
    }

    private final void setFamily(String family){
        this.family = family;
    }

    /** Gets the subfamily to which the font belongs.
     *
     * @return  The font subfamily name.
     */
    public final String getSubFamily(){
        return this.subFamily;
    }

    private final void setSubFamily(String subFamily){
        this.subFamily = subFamily;
    }


    /** Gets the primary embedding font name.
     *
     * @return The font primary embedding name.
     */
    public final String getEmbeddingName(){
        return this.embeddingName;
    }

    private final void setEmbeddingName(String embeddingName){
        this.embeddingName = embeddingName;
    }

    /**
     * Gets the species to which the font belongs.
     *
     * @return The font species.
     */
    public final FontSpecies getSpecies(){
        return this.species;
    }

    private final void setSpecies(FontSpecies species){
        this.species = species;
    }

    /** Gets the file path of the font.
     *
     * @return The font file path.
     */
    public final String getPath(){
        return this.path;
    }

    private final void setPath(String path){
        this.path = path;
    }
}
