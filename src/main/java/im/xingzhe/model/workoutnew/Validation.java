/*
 * Declares an empty final class that holds no fields or methods.
 */
package im.xingzhe.model.workoutnew;

public final class Validation {}
