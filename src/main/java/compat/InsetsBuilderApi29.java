package compat;

/** Window-insets builder for SDK 29. */
public class InsetsBuilderApi29 {
}
