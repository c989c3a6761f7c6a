/*
 * Hands out distinct names built from a fixed prefix and a counter that starts at zero, formatted
 * through a stored format string.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

class NameSequence {
  private String prefix;
  private int counter;

  // Messages are stored masked; decode() restores them.
  private static final String[] messages = {
    decode(""), decode("")
  };

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 71;
          break;
        case 1:
          mask = 51;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 58;
          break;
        default:
          mask = 4;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public NameSequence(String prefix) {
    if (prefix == null)
      throw new IllegalArgumentException(messages[1]);

    this.prefix = prefix;
  }

  public String next() {
    // The counter is read and then incremented, so calls use 0, 1, 2 in turn; past
    // Integer.MAX_VALUE it wraps to negative numbers.
    return String.format(messages[0], prefix, Integer.valueOf(counter++));
  }

}
