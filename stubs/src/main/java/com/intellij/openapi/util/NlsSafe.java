// Stand-in for the platform's NlsSafe marker annotation.
package com.intellij.openapi.util;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface NlsSafe {
}
