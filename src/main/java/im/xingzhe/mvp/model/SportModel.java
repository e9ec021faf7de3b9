/*
 * Declares an empty ISportModel implementation with no fields or methods.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.mvp.model.i.ISportModel;

public class SportModel implements ISportModel {
}
