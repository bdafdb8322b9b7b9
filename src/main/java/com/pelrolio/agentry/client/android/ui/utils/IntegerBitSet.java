package com.pelrolio.agentry.client.android.ui.utils;

import java.util.BitSet;

// Conversion of an int of flags into a BitSet
public class IntegerBitSet {

   /**
    * Bit i of the BitSet is bit i of the value (bit 0 the lowest), e.g. 5 gives bits 0 and 2.
    */
   public static BitSet integerToBitSet(int value) {
      return BitSet.valueOf(new long[] { value & 0xFFFFFFFFL });
   }
}
