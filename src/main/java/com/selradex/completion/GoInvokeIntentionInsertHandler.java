/*
 * Lets a completion item act as a trigger for the intention action the handler holds.
 */
package com.selradex.completion;

import com.intellij.codeInsight.completion.*;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiDocumentManager;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an intention from a completion item: the item's text is taken out again, then the intention is invoked
 * where the caret is, if it is available there.
 */
public class GoInvokeIntentionInsertHandler implements InsertHandler<LookupElement> {
  @NotNull private final IntentionAction myIntention;

  public GoInvokeIntentionInsertHandler(@NotNull IntentionAction intention) {
    myIntention = intention;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    context.getDocument().deleteString(context.getStartOffset(), context.getTailOffset());
    // The document is committed so the PSI file no longer holds the item's text before the
    // intention checks and edits it.
    PsiDocumentManager.getInstance(context.getProject()).commitDocument(context.getDocument());
    // When the intention is not available, the item's text is still removed and nothing else
    // happens.
    if (myIntention.isAvailable(context.getProject(), context.getEditor(), context.getFile())) {
      myIntention.invoke(context.getProject(), context.getEditor(), context.getFile());
    }
  }
}
