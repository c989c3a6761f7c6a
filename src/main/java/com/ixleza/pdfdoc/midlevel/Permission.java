package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The bits of the P entry of an encryption dictionary: the permissions, and the reserved bits that must be
 * set (bits 7, 8 and 13 to 32).
 */
@AtalaInternal
public enum Permission {
	/**
	 * Bit n of the entry is 1 << (n - 1): PRINT is bit 3, the value 4.
	 */
	PRINT(1 << 2),
	MODIFY(1 << 3),
	COPY(1 << 4),
	ANNOTATE(1 << 5),
	FILL_FORMS(1 << 8),
	EXTRACT_FOR_ACCESSIBILITY(1 << 9),
	ASSEMBLE(1 << 10),
	PRINT_HIGH_QUALITY(1 << 11),
	RESERVED_7(1 << 6),
	RESERVED_8(1 << 7),
	/**
	 * Bits 13 to 32 together; negative as an int.
	 */
	RESERVED_13_TO_32(0xFFFFF000);

	private final int value;

	Permission(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/** @return every permission */
	public static EnumSet<Permission> getDefault() {
		// Relies on declaration order: the permissions must stay from PRINT to PRINT_HIGH_QUALITY,
		// with the reserved bits after them.
		return EnumSet.range(PRINT, PRINT_HIGH_QUALITY);
	}

	public static EnumSet<Permission> getAllReserved() {
		return EnumSet.range(RESERVED_7, RESERVED_13_TO_32);
	}
}
