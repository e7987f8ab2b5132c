/*
 * Holds a fixed table of DataMatrix symbol sizes and picks the first entry that fits a codeword
 * count, a shape choice and optional size limits. Each entry derives its module dimensions from
 * its region size and a per-axis factor set by its region count, adding two modules per region
 * along each axis for the bordered size.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

public class PreviewSize {
   static final PreviewSize[] EMPTY_SIZES = new PreviewSize[0];
   // The DataMatrix ECC 200 symbols: shape, data and error codewords, data region size, regions (and interleaving).
   private static PreviewSize[] sizes = {
            new PreviewSize(false, 3, 5, 8, 8, 1),
            new PreviewSize(false, 5, 7, 10, 10, 1),
            new PreviewSize(true, 5, 7, 16, 6, 1),
            new PreviewSize(false, 8, 10, 12, 12, 1),
            new PreviewSize(true, 10, 11, 14, 6, 2),
            new PreviewSize(false, 12, 12, 14, 14, 1),
            new PreviewSize(true, 16, 14, 24, 10, 1),
            new PreviewSize(false, 18, 14, 16, 16, 1),
            new PreviewSize(false, 22, 18, 18, 18, 1),
            new PreviewSize(true, 22, 18, 16, 10, 2),
            new PreviewSize(false, 30, 20, 20, 20, 1),
            new PreviewSize(true, 32, 24, 16, 14, 2),
            new PreviewSize(false, 36, 24, 22, 22, 1),
            new PreviewSize(false, 44, 28, 24, 24, 1),
            new PreviewSize(true, 49, 28, 22, 14, 2),
            new PreviewSize(false, 62, 36, 14, 14, 4),
            new PreviewSize(false, 86, 42, 16, 16, 4),
            new PreviewSize(false, 114, 48, 18, 18, 4),
            new PreviewSize(false, 144, 56, 20, 20, 4),
            new PreviewSize(false, 174, 68, 22, 22, 4),
            new PreviewSize(false, 204, 84, 24, 24, 4, 102, 42),
            new PreviewSize(false, 280, 112, 14, 14, 16, 140, 56),
            new PreviewSize(false, 368, 144, 16, 16, 16, 92, 36),
            new PreviewSize(false, 456, 192, 18, 18, 16, 114, 48),
            new PreviewSize(false, 576, 224, 20, 20, 16, 144, 56),
            new PreviewSize(false, 696, 272, 22, 22, 16, 174, 68),
            new PreviewSize(false, 816, 336, 24, 24, 16, 136, 56),
            new PreviewSize(false, 1050, 408, 18, 18, 36, 175, 68),
            new PreviewSize(false, 1304, 496, 20, 20, 36, 163, 62),
            new PreviewSize(false, 1558, 620, 22, 22, 36, 156, 62)};
   /**
    * portrait is true for the rectangular entries, such as those with 16x6 regions.
    */
   private final boolean portrait;
   private final int capacity;
   private final int errorCodewords;
   public final int xModules;
   public final int yModules;
   private final int regions;
   /**
    * ratio and offset default to capacity and errorCodewords. Only the entries from 204 codewords
    * up set them to other values.
    */
   private final int ratio;
   private final int offset;

   public PreviewSize(boolean portrait, int capacity, int errorCodewords, int xModules, int yModules, int regions) {
      this(portrait, capacity, errorCodewords, xModules, yModules, regions, capacity, errorCodewords);
   }

   PreviewSize(boolean portrait, int capacity, int errorCodewords, int xModules, int yModules, int regions, int ratio, int offset) {
      this.portrait = portrait;
      this.capacity = capacity;
      this.errorCodewords = errorCodewords;
      this.xModules = xModules;
      this.yModules = yModules;
      this.regions = regions;
      this.ratio = ratio;
      this.offset = offset;
   }

   /**
    * Example: with an ecLevel that is neither value, null size limits and 6 data codewords, the
    * entries with capacities 3 and 5 are skipped and the 8-codeword 12x12 entry is returned. The
    * size limits compare bordered height against width and bordered width against height.
    */
   public static PreviewSize find(int dataCodewords, EcLevel ecLevel, Dimension minSize, Dimension maxSize, boolean shape) {
      for (PreviewSize symbol : sizes) {
         if ((ecLevel != EcLevel.EXCLUDE_PORTRAIT || !symbol.portrait) && (ecLevel != EcLevel.PORTRAIT_ONLY || symbol.portrait) && (minSize == null || symbol.getHeightWithBorder() >= minSize.getWidth() && symbol.getWidthWithBorder() >= minSize.getHeight()) && (maxSize == null || symbol.getHeightWithBorder() <= maxSize.getWidth() && symbol.getWidthWithBorder() <= maxSize.getHeight()) && dataCodewords <= symbol.capacity) {
            return symbol;
         }
      }

      // When nothing fits, a false shape returns null and a true shape throws, with the requested
      // count appended to the message.
      if (!shape) {
         return null;
      } else {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + dataCodewords);
      }
   }

   /**
    * Gives the multiplier applied to xModules for the height. Only region counts 1, 2, 4, 16 and
    * 36 occur in the table; any other count throws.
    */
   private int horizontalFactor() {
      switch(this.regions) {
      case 1:
         return 1;
      case 2:
      case 4:
         return 2;
      case 16:
         return 4;
      case 36:
         return 6;
      default:
         throw new IllegalStateException(StringDecoder._se_v1("").intern());
      }
   }

   /**
    * Gives the multiplier applied to yModules for the width. Two regions give 1 here but 2 in
    * horizontalFactor, which is what makes the two-region entries rectangular.
    */
   private int verticalFactor() {
      switch(this.regions) {
      case 1:
      case 2:
         return 1;
      case 4:
         return 2;
      case 16:
         return 4;
      case 36:
         return 6;
      default:
         throw new IllegalStateException(StringDecoder._se_v1("").intern());
      }
   }

   /**
    * Returns the data capacity, not a module count.
    */
   public final int getTotalWidth() {
      return this.capacity;
   }

   /**
    * getRatio and getOffset ignore their argument and return the stored value.
    */
   public int getRatio(int dataCodewords) {
      return this.ratio;
   }

   public final int getErrorCodewords() {
      return this.errorCodewords;
   }

   public final int getOffset(int dataCodewords) {
      return this.offset;
   }

   /** The symbol's data capacity in codewords. */
   public int getCapacity() {
      return this.capacity;
   }

   public final int getPixelWidth() {
      return this.verticalFactor() * this.yModules;
   }

   public final int getPixelHeight() {
      return this.horizontalFactor() * this.xModules;
   }

   /**
    * Example: (true, 10, 11, 14, 6, 2) has factors 2 and 1, so its pixel height is 28 and width 6,
    * and its bordered size is 32 by 8. The 62-codeword entry with 4 regions gives 28 by 28, and 32
    * by 32 bordered.
    */
   public final int getWidthWithBorder() {
      return this.getPixelWidth() + this.verticalFactor() * 2;
   }

   public final int getHeightWithBorder() {
      return this.getPixelHeight() + this.horizontalFactor() * 2;
   }

   public final String toString() {
      // Prints the shape prefix, region size, bordered size and pixel size, then data plus error
      // codewords.
      return (this.portrait ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern() + this.xModules + 'x' + this.yModules + StringDecoder._se_v1("").intern() + this.getHeightWithBorder() + 'x' + this.getWidthWithBorder() + StringDecoder._se_v1("").intern() + this.getPixelHeight() + 'x' + this.getPixelWidth() + StringDecoder._se_v1("").intern() + this.capacity + '+' + this.errorCodewords;
   }
}
