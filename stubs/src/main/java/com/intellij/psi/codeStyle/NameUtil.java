// Stand-in for the platform's NameUtil.
package com.intellij.psi.codeStyle;

import com.intellij.util.Function;
import com.intellij.util.text.NameUtilCore;

public final class NameUtil {
  public static String splitWords(String text, char separator, Function<? super String, String> transformWord) {
    StringBuilder result = new StringBuilder();
    boolean afterWord = false;
    for (String word : NameUtilCore.nameToWords(text)) {
      if (!Character.isLetterOrDigit(word.charAt(0))) {
        result.append(separator);
        afterWord = false;
      }
      else {
        if (afterWord) result.append(separator);
        result.append(transformWord.fun(word));
        afterWord = true;
      }
    }
    return result.toString();
  }
}
