// Stand-in for Firebase Performance's Clock: only constructed, never read.
package com.google.firebase.perf.util;

public class Clock {}
