/*
 * Suggests the content inside a struct tag value's quotes, either a form of the field name or an
 * option word, based on the key in front of it. The provider parses the enclosing string literal
 * into a GoTagFile and finds the GoTagEntry at the caret. It looks up that entry's key in OPTIONS
 * and uses getPrefix to decide whether the caret is on the first comma-separated part or a later
 * one. OPTIONS is also read by the key contributor to list the keys it offers.
 */
package com.selradex.inspections.tag;

import com.selradex.psi.GoStringLiteral;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTagValueCompletionContributor extends CompletionContributor {
  public static final char OPTIONS_DELIMITER = ',';
  /**
   * Maps each key to the option words valid after a comma; only asn1 is built with
   * startsWithFieldName false, so its first position lists options instead of field-name styles.
   */
  static final Map<String, Options> OPTIONS = new HashMap<>();

  static {
    OPTIONS.put("json", new Options("omitempty"));
    OPTIONS.put("xml", new Options("attr", "cdata", "chardata", "innerxml", "comment", "any", "omitempty"));
    OPTIONS.put("asn1", new Options(false, "optional", "explicit", "generalized", "utc", "ia5", "printable", "numeric", "utf8",
                                    "default:", "tag:", "set", "application", "private", "omitempty"));
    OPTIONS.put("bson", new Options("omitempty", "minsize", "inline"));
    OPTIONS.put("yaml", new Options("omitempty", "inline", "flow"));
  }

  public GoTagValueCompletionContributor() {
    extend(CompletionType.BASIC, rawStringInStructTag(), new GoTagValueCompletionProvider());
  }

  /**
   * Returns the pattern shared with the key contributor, so both run on the same raw tag strings.
   */
  @NotNull
  static PsiElementPattern.Capture<PsiElement> rawStringInStructTag() {
    return GoTagUtil.RAW_STRING_IN_STRUCT_TAG;
  }

  private static class GoTagValueCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      GoStringLiteral tagStringLiteral = PsiTreeUtil.getParentOfType(parameters.getPosition(), GoStringLiteral.class, false);
      if (tagStringLiteral == null) return;
      GoTagFile goTag = GoTagUtil.parseTagLiteral(tagStringLiteral);
      if (goTag == null) return;
      // Converts the editor offset into an offset within the parsed tag text, which is what
      // findElementAt expects.
      int offsetInTag = parameters.getOffset() - GoTagUtil.getTagStartOffset(tagStringLiteral);
      GoTagEntry entry = PsiTreeUtil.getParentOfType(goTag.findElementAt(offsetInTag), GoTagEntry.class, false);
      if (entry == null) return;
      Options options = OPTIONS.get(entry.getKey().getText());
      if (options == null) return;
      PrefixInfo prefix = getPrefix(entry, offsetInTag);
      if (prefix == null) return;
      result = result.withPrefixMatcher(new PlainPrefixMatcher(prefix.myPrefix, false));
      // In the first position of a field-name key, each style from FIELD_NAME_STYLES is applied to
      // the field name; if the field name is empty, nothing is offered, not even the options.
      if (prefix.myIsInFirstPosition && options.isStartsWithFieldName()) {
        String fieldName = GoTagUtil.getFieldNameForTag(tagStringLiteral);
        if (StringUtil.isNotEmpty(fieldName)) {
          for (Function<String, String> style : GoTagChangeNameStyleIntention.FIELD_NAME_STYLES) {
            result.addElement(LookupElementBuilder.create(style.fun(fieldName)));
          }
        }
      } else {
        for (String item : options.getLookupItems()) {
          result.addElement(LookupElementBuilder.create(item));
        }
      }
    }

    /**
     * Returns the text to match and whether it is the first part of the value, or null when the
     * caret is outside the quotes or follows a character that is not a letter, digit, colon or
     * comma. Example: for inner text name,omi with the caret after omi, offset is 8, the scan
     * stops at the comma at 4, and the result is omi with false; after na, the scan runs past the
     * start, giving na with true.
     */
    @Nullable
    private static PrefixInfo getPrefix(@NotNull GoTagEntry entry, int offsetInTag) {
      PsiElement value = entry.getValue();
      TextRange textRange = value.getTextRange();
      // Value shouldn't contain trailing and leading quotes.
      int start = textRange.getStartOffset() + 1;
      int end = textRange.getEndOffset() - 1;
      // end is the closing quote's position, so the caret may sit right before it.
      if (offsetInTag < start || offsetInTag > end) return null;
      int offset = offsetInTag - start;
      String leftText = value.getText();
      leftText = leftText.substring(1, leftText.length() - 1);
      int i = offset - 1;
      for (; i >= 0; i--) {
        char c = leftText.charAt(i);
        if (c == ':' || Character.isAlphabetic(c) || Character.isDigit(c)) continue;
        break;
      }
      if (i == -1) return new PrefixInfo(leftText.substring(0, offset), true);
      if (leftText.charAt(i) == OPTIONS_DELIMITER) return new PrefixInfo(leftText.substring(i + 1, offset), false);
      return null;
    }

    private static class PrefixInfo {
      private final String myPrefix;
      private final boolean myIsInFirstPosition;

      private PrefixInfo(String prefix, boolean isInFirstPosition) {
        myPrefix = prefix;
        myIsInFirstPosition = isInFirstPosition;
      }
    }
  }

  /**
   * Holds whether the first part of a value is a field name, and the option words offered for
   * later parts; the varargs-only constructor sets the flag to true.
   */
  static class Options {
    private final boolean myStartsWithFieldName;
    private final String[] myLookupItems;

    private Options(String... lookupItems) {
      this(true, lookupItems);
    }

    private Options(boolean startsWithFieldName, String... lookupItems) {
      myStartsWithFieldName = startsWithFieldName;
      myLookupItems = lookupItems;
    }

    boolean isStartsWithFieldName() {
      return myStartsWithFieldName;
    }

    private String[] getLookupItems() {
      return myLookupItems;
    }
  }
}
