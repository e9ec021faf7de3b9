/*
 * Predicate for removeByFilter; members it rejects are removed from the list.
 */
package im.xingzhe.util.club;

import im.xingzhe.model.json.club.MemberV4;

/**
 * 成员过滤器
 */
public interface MemberFilter {

    boolean accept(MemberV4 member);

}
