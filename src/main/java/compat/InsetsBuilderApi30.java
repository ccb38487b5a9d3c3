package compat;

/** Window-insets builder for SDK 30 and later. */
public class InsetsBuilderApi30 {
}
