// Stand-in for the IDE platform's NlsSafe marker annotation.
package com.intellij.openapi.util;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface NlsSafe {
}
