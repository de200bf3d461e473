// Stand-in for the platform's IntentionName marker annotation.
package com.intellij.codeInspection.util;

import java.lang.annotation.*;

@Target({ElementType.METHOD, ElementType.TYPE_USE})
public @interface IntentionName {
}
