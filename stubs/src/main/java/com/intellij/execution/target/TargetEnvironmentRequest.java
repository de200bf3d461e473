// Stand-in for the platform's TargetEnvironmentRequest: the local target asks for nothing.
package com.intellij.execution.target;

public class TargetEnvironmentRequest {
}
