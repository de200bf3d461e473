/*
 * Tests the SDK chooser combo and the settings page that holds it, using a fake SDK from
 * GoSdkFixtures. Background tasks are drained after each change that the assertions depend on. The
 * second test checks that apply stores the SDK in the project's service. It then checks that a
 * reopened project, and a page reset over it, show the same SDK again.
 */
package com.selradex.sdk.combobox;

import com.selradex.configuration.GoSdkConfigurable;
import com.selradex.sdk.*;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.*;

import java.nio.file.Path;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class GoSdkChooserComboTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Drains background tasks so that changes started by construction or addSdk are finished before
   * the assertions.
   */
  private static void flushEvents() {
    ApplicationManager.getApplication().waitForBackgroundTasks();
  }

  @Test
  public void chooserShowsTheAddButtonUntilARealSdkIsListed() throws Exception {
    GoSdk sdk = GoSdk.fromHomePath(GoSdkFixtures.createSdk(tmp.getRoot().toPath(), "1.21.0").toString(), true, null);
    GoSdkChooserCombo combo = new GoSdkChooserCombo();
    flushEvents();
    // With no real SDK listed, the combo box is hidden and NULL is selected.
    assertFalse(combo.getComboBox().isVisible());
    assertSame(GoSdk.NULL, combo.getSdk());

    combo.addSdk(sdk, true);
    flushEvents();
    assertTrue(combo.getComboBox().isVisible());
    assertSame(sdk, combo.getSdk());
    // Selecting by NULL's URL or by an empty URL both yield NULL; selectFirstNotNullSdk then
    // returns to the real SDK.
    combo.selectSdkByUrl(GoSdk.NULL.getHomeUrl());
    assertSame(GoSdk.NULL, combo.getSdk());
    combo.selectSdkByUrl("");
    assertSame(GoSdk.NULL, combo.getSdk());
    combo.selectFirstNotNullSdk();
    assertSame(sdk, combo.getSdk());
  }

  @Test
  public void settingsPageSetsTheProjectSdkForTheNextStart() throws Exception {
    GoSdk sdk = GoSdk.fromHomePath(GoSdkFixtures.createSdk(tmp.newFolder("go").toPath(), "1.21.0").toString(), true, null);
    Path projectDir = tmp.newFolder("project").toPath();
    Project project = ProjectManager.getInstance().openProject(projectDir);
    GoSdkConfigurable page = new GoSdkConfigurable(project, false);
    // The chooser is taken as the first child of the page component, so the page must keep it
    // there.
    GoSdkChooserCombo combo = (GoSdkChooserCombo)page.createComponent().getComponent(0);
    assertFalse(page.isModified());
    combo.addSdk(sdk, true);
    flushEvents();
    // Adding an SDK marks the page as modified until apply.
    assertTrue(page.isModified());
    page.apply();
    assertSame(sdk, GoSdkService.getInstance(project).getSdk(null));
    ProjectManager.getInstance().closeProject(project);

    Project next = ProjectManager.getInstance().openProject(projectDir);
    // assertEquals rather than assertSame: the reopened project reads an SDK object that is equal
    // to the applied one, not the same instance.
    assertEquals(sdk, GoSdkService.getInstance(next).getSdk(null));
    GoSdkConfigurable nextPage = new GoSdkConfigurable(next, false);
    combo = (GoSdkChooserCombo)nextPage.createComponent().getComponent(0);
    // reset copies the project's SDK into the new page's combo.
    nextPage.reset();
    flushEvents();
    assertEquals(sdk, combo.getSdk());
    ProjectManager.getInstance().closeProject(next);
  }
}
