// Stand-in for the platform's FileTemplateUtil: ${NAME} takes the property's value (empty when it has none).
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.*;

import java.nio.file.*;
import java.util.Properties;
import java.util.regex.*;

public final class FileTemplateUtil {
  public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties properties, PsiDirectory directory)
    throws Exception {
    String resource = "fileTemplates/internal/" + template.myName + fileName.substring(fileName.lastIndexOf('.')) + ".ft";
    String text = new String(FileTemplateUtil.class.getClassLoader().getResourceAsStream(resource).readAllBytes());
    // Plain ${NAME} substitution, with unknown names left empty, where the platform runs its full
    // template engine.
    text = Pattern.compile("\\$\\{(\\w+)}").matcher(text).replaceAll(m -> Matcher.quoteReplacement(properties.getProperty(m.group(1), "")));
    Path file = Files.writeString(directory.getVirtualFile().toNioPath().resolve(fileName), text);
    return directory.getManager().findFile(LocalFileSystem.getInstance().findFileByPath(file.toString()));
  }
}
