package compat;

/** Window-insets builder for SDK 28 and older. */
public class InsetsBuilderBase {
}
