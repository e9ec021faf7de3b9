/*
 * Implements EmptyService without adding any members.
 */
package im.xingzhe.mvp.model;

import contract.EmptyService;

public class EmptyModel implements EmptyService {
}
