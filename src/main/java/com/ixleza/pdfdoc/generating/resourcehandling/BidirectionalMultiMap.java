/*
 * Keeps a many-to-one relation searchable both ways: each left key maps to exactly one right
 * value, and each right value keeps the list of left keys that point to it, in insertion order.
 * put is the only method that changes the two maps and keeps them in step, while the lookup
 * methods report results through AtomicReference holders instead of return values.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

class BidirectionalMultiMap<TLeft, TRight> {
  Map<TLeft, TRight> leftToRight;
  Map<TRight, ArrayList<TLeft>> rightToLefts;
  final ResourceRegistry owner;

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
          mask = 120;
          break;
        case 1:
          mask = 1;
          break;
        case 2:
          mask = 66;
          break;
        case 3:
          mask = 18;
          break;
        default:
          mask = 61;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  BidirectionalMultiMap(ResourceRegistry owner) {
    this.owner = owner;
    leftToRight=new HashMap<TLeft, TRight>();
    rightToLefts=new HashMap<TRight, ArrayList<TLeft>>();
  }

  /**
   * A left key that is already present is rejected before either map changes; a new right value
   * gets a fresh list.
   */
  public void put(TLeft left, TRight right) {
    if (leftToRight.containsKey(left))
      throw new IllegalArgumentException(messages[0]);

    leftToRight.put(left, right);
    ArrayList<TLeft> lefts=null;
    lefts = rightToLefts.get(right);
    if (lefts != null) {
      if (lefts.contains(left))
        throw new IllegalArgumentException(messages[1]);
    }
    else {
      lefts = new ArrayList<TLeft>();
      rightToLefts.put(right, lefts);
    }
    lefts.add(left);
  }

  /**
   * The holder is filled even on a miss, where it is set to null and false is returned; a left
   * mapped to null also gives false.
   */
  public boolean tryGetRightByLeft(TLeft left, AtomicReference<TRight> right) {
    right.set(leftToRight.get(left));
    return right.get() != null;
  }

  public boolean tryGetLeftByRight(AtomicReference<ArrayList<TLeft>> lefts, TRight right) {
    lefts.set(rightToLefts.get(right));
    return lefts.get() != null;
  }

  /**
   * Both sets are live key views of the backing maps.
   */
  public Set<TLeft> getLefts() {
    return leftToRight.keySet();
  }

  public Set<TRight> getRights() {
    return rightToLefts.keySet();
  }

}
