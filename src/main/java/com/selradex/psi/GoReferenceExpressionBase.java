package com.selradex.psi;

public interface GoReferenceExpressionBase extends GoCompositeElement {
}
