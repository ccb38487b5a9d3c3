package model;

/**
 * A value a DocumentWriter writes as JSON; the writer's encoders say how each class is written.
 */
public interface Document {
}
