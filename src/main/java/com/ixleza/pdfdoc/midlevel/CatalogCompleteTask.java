package com.ixleza.pdfdoc.midlevel;

/**
 * Task for a page destination whose writing was delayed. On CATALOG_COMPLETE
 * it points the destination at the matching page of the completed catalog.
 * @see Destination
 */
class CatalogCompleteTask implements TaskListener<PageDestinationMemo>
{
	private CatalogCompleteTask(PageDestinationMemo source) {
		this.source = source;
	}
	final PageDestinationMemo source;

	@Override
	public boolean task(CloneServices services, TaskEvent<PageDestinationMemo> event) {
		if (event.eventType != CloneEvent.CATALOG_COMPLETE)
			return false;
		
		PageDestinationMemo memo = event.memo;
		final Destination dest = (Destination)memo.getA();
		
		if (!(event.sender instanceof PdfCatalog))
			throw new IllegalArgumentException(ERROR_MESSAGE);
		
		final PdfCatalog catalog = (PdfCatalog)event.sender;

		boolean isFound = false;
		for (PageNode node:catalog.getPages().getKids()){
			if (node.getSourceProxy().equals(dest.getD().getPage())) {
				dest.getD().setPage(node);
				isFound = true;
				break;
			}
		}

		// Nullify the destination if the page is not found
		if (!isFound)
			memo.setA(null);
		
		event.memo.setDelayWriting(false);
	    return true;
	}	
	
    private static final String ERROR_MESSAGE = decode("");

    // Reverses the XOR scrambling of the string literals
    private static String decode(String s) {
        final int[] key = {65, 13, 108, 85, 22};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        return new String(chars).intern();
    }

}
