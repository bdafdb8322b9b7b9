/*
 * Lets a numeric text field take either '.' or ',' as the decimal mark while the field shows the
 * default locale's separator. The typed input and the existing text are rewritten to use '.',
 * checked by the platform digits listener with decimals enabled, and the result is rewritten back
 * to the locale separator.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.listeners;

import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.DigitsKeyListener;

import java.text.DecimalFormat;
import java.util.Arrays;

public class MultiLocaleDigitsKeyListener extends DigitsKeyListener {
   
   private static final char[] COMMON_ACCEPTED_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',' };
   private final char[] _acceptedChars;
   private final boolean _signed; 
   private final char _localeDecimalSep;

   public MultiLocaleDigitsKeyListener(boolean sign) {
      super(sign, true);
      _signed = sign;
      // Separator of the default locale, read once when the listener is built.
      _localeDecimalSep = new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
      _acceptedChars = calcAcceptedChars();
   }

   @Override
   public char[] getAcceptedChars() {
      return _acceptedChars;
   }

   private char[] calcAcceptedChars() {
      final int baseLength = COMMON_ACCEPTED_CHARS.length;
      final char[] temp = Arrays.copyOf(COMMON_ACCEPTED_CHARS, baseLength + (_signed ? 2 : 0));
      if (_signed) {
         temp[baseLength] = '+';
         temp[baseLength + 1] = '-';
      }
      return temp;
   }

   @Override
   public CharSequence filter(
      CharSequence source,
      int start,
      int end,
      Spanned dest,
      int dstart,
      int dend) {

      // Example with a ',' locale: typing ',' after "12" gives source "." and dest "12", the
      // parent accepts it, and the returned "." becomes ",". With dest "1,5" the rewritten "1.5"
      // already has a point, so a second one is rejected.
      final String convertedSource = source
         .toString()
         .replace(',', '.');

      final Spanned d = new SpannedString(dest.toString().replace(_localeDecimalSep, '.'));
      final CharSequence modifiedSrc = super.filter(convertedSource, start, end, d, dstart, dend);
      // A null result from the parent means the converted input is kept as it is.
      CharSequence ret = modifiedSrc != null ? modifiedSrc : convertedSource;

      return ret
         .toString()
         .replace('.', _localeDecimalSep);
   }
}
