/*
 * Encodes text as an Aztec symbol with ZXing's Encoder and scales it into a BitMatrix of the
 * requested size. Hints, when given, choose the charset, the error-correction percent and the
 * layer count; otherwise ISO-8859-1, 33 and 0 are used.
 */
package com.quanenex.aztec;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders an Aztec code as a {@link BitMatrix}.
 */
public final class AztecWriter implements Writer {

  private static final Charset DEFAULT_CHARSET = Charset.forName("ISO-8859-1");

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {
    // Hint values are cast directly, so CHARACTER_SET must be a String and the other two must be
    // Numbers, or a ClassCastException follows. An unknown charset name makes Charset.forName
    // throw.
    String charset = hints == null ? null : (String) hints.get(EncodeHintType.CHARACTER_SET);
    Number eccPercent = hints == null ? null : (Number) hints.get(EncodeHintType.ERROR_CORRECTION);
    Number layers = hints == null ? null : (Number) hints.get(EncodeHintType.AZTEC_LAYERS);
    return encode(contents,
                  format,
                  width,
                  height,
                  charset == null ? DEFAULT_CHARSET : Charset.forName(charset),
                  eccPercent == null ? 33 : eccPercent.intValue(),
                  layers == null ? 0 : layers.intValue());
  }

  private static BitMatrix encode(String contents,
                                  BarcodeFormat format,
                                  int width,
                                  int height,
                                  Charset charset,
                                  int eccPercent,
                                  int layers) {
    // Only BarcodeFormat.AZTEC is accepted, and any other format, including null, throws
    // IllegalArgumentException.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    return renderResult(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
  }

  private static BitMatrix renderResult(AztecCode code, int width, int height) {
    BitMatrix input = code.getMatrix();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // The output is never smaller than the symbol, so a request for 0 by 0 returns the symbol at
    // its own size, with scale 1 and no padding.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    // The scale is the largest whole factor that fits both directions, and the leftover space is
    // split to centre the symbol. For a 15 by 15 symbol in 100 by 80, multiple is min(6, 5) = 5,
    // leftPadding is (100 - 75) / 2 = 12 and topPadding is (80 - 75) / 2 = 2.
    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY)) {
          // Each dark module becomes a multiple-by-multiple square of set bits at its scaled
          // position.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

}
