/*
 * Declares an interface with no members, so implementers need provide nothing.
 */
package im.xingzhe.mvp.model.i;

public interface ISportModel {
}
