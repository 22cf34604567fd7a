package app.tools.core.base;

/** Base class of every model implementation (the object a view model's createModel() returns). */
public abstract class ModelHolder {
}
