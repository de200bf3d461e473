/*
 * Lists the ways to leave Delve; KILL makes detach end the debugged program too.
 */
package com.selradex.dlv;

public enum DlvDisconnectOption { KILL }
