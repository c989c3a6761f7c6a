package com.ixleza.fonts;

import java.util.Objects;

/**
 * Passes the fonts whose embedding name is the given one.
 */
class EmbeddingNamePredicate implements FontInfoPredicate {
	private final String embeddingName;

	EmbeddingNamePredicate(String embeddingName){
		this.embeddingName = embeddingName;
	}

	@Override
	public boolean matches(FontInfo fontInfo){
		// Objects.equals, so a null embedding name matches a null argument instead of throwing.
		return Objects.equals(fontInfo.getEmbeddingName(), embeddingName);
	}
}
