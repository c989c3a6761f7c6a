/*
 * Wraps a font iterable so each pass skips null entries and records the predicate rejects, testing
 * them lazily as the caller advances; every call to iterator starts a fresh pass over the source.
 */
package com.ixleza.fonts;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The font info records of a collection that pass a predicate; filtered while iterating.
 */
class FilteredFontInfos implements Iterable<FontInfo> {
	private final Iterable<FontInfo> fonts;
	private final FontInfoPredicate predicate;

	FilteredFontInfos(Iterable<FontInfo> fonts, FontInfoPredicate predicate){
		this.fonts = fonts;
		this.predicate = predicate;
	}

	@Override
	public Iterator<FontInfo> iterator(){
		final Iterator<FontInfo> source = fonts.iterator();
		return new Iterator<FontInfo>(){
			private FontInfo next;

			@Override
			public boolean hasNext(){
				// next buffers one accepted record, and the loop runs only while nothing is
				// buffered, so repeated hasNext calls skip nothing.
				while(next == null && source.hasNext()){
					FontInfo candidate = source.next();
					if(candidate != null && predicate.matches(candidate))
						next = candidate;
				}
				return next != null;
			}

			@Override
			public FontInfo next(){
				if(!hasNext())
					throw new NoSuchElementException();
				FontInfo result = next;
				// Clearing the buffer lets the following hasNext fetch the next match.
				next = null;
				return result;
			}
		};
	}
}
