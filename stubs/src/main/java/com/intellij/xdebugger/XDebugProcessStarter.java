// Stand-in for the IDE platform's XDebugProcessStarter.
package com.intellij.xdebugger;

public abstract class XDebugProcessStarter {
}
