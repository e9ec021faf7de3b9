/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package im.xingzhe;

public class DataBindingTriggerClass {}
