package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

public class PreviewSize {
   static final PreviewSize[] EMPTY_SIZES = new PreviewSize[0];
   private static PreviewSize[] sizes = EMPTY_SIZES;
   private final boolean portrait;
   private final int totalWidth;
   private final int totalHeight;
   public final int xModules;
   public final int yModules;
   private final int encoding;
   private final int ratio;
   private final int offset;

   public PreviewSize(boolean portrait, int size, int ec, int bytes, int xyModules, int yModules) {
      this(portrait, size, ec, bytes, xyModules, yModules, size, ec);
   }

   PreviewSize(boolean portrait, int size, int totalHeight, int encoding, int xModules, int yModules, int ratio, int offset) {
      this.portrait = portrait;
      this.totalWidth = size;
      this.totalHeight = totalHeight;
      this.xModules = encoding;
      this.yModules = xModules;
      this.encoding = yModules;
      this.ratio = ratio;
      this.offset = offset;
   }

   public static PreviewSize find(int dataCodewords, EcLevel ecLevel, Dimension minSize, Dimension maxSize, boolean shape) {
      for (PreviewSize symbol : sizes) {
         if ((ecLevel != EcLevel.EXCLUDE_PORTRAIT || !symbol.portrait) && (ecLevel != EcLevel.PORTRAIT_ONLY || symbol.portrait) && (minSize == null || symbol.getHeightWithBorder() >= minSize.getHeight() && symbol.getWidthWithBorder() >= minSize.getWidth()) && (maxSize == null || symbol.getHeightWithBorder() <= maxSize.getHeight() && symbol.getWidthWithBorder() <= maxSize.getWidth()) && dataCodewords <= symbol.totalWidth) {
            return symbol;
         }
      }

      if (!shape) {
         return null;
      } else {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + dataCodewords);
      }
   }

   private int horizontalFactor() {
      switch(this.encoding) {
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

   private int verticalFactor() {
      switch(this.encoding) {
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

   public final int getTotalWidth() {
      return this.totalWidth;
   }

   public int getRatio(int dataCodewords) {
      return this.ratio;
   }

   public final int getTotalHeight() {
      return this.totalHeight;
   }

   public final int getOffset(int dataCodewords) {
      return this.offset;
   }

   public int getCapacity() {
      return this.totalWidth / this.ratio;
   }

   public final int getPixelWidth() {
      return this.verticalFactor() * this.yModules;
   }

   public final int getPixelHeight() {
      return this.horizontalFactor() * this.xModules;
   }

   public final int getWidthWithBorder() {
      return this.getPixelWidth() + this.verticalFactor() * 2;
   }

   public final int getHeightWithBorder() {
      return this.getPixelHeight() + this.horizontalFactor() * 2;
   }

   public final String toString() {
      return (this.portrait ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern() + this.xModules + 'x' + this.yModules + StringDecoder._se_v1("").intern() + this.getHeightWithBorder() + 'x' + this.getWidthWithBorder() + StringDecoder._se_v1("").intern() + this.getPixelHeight() + 'x' + this.getPixelWidth() + StringDecoder._se_v1("").intern() + this.totalWidth + '+' + this.totalHeight;
   }
}
