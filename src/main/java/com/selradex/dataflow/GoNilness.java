/*
 * Names the three results of nil analysis: surely not nil, surely nil, or unknown.
 */
package com.selradex.dataflow;

public enum GoNilness {
  NOT_NIL, NIL, UNKNOWN
}
