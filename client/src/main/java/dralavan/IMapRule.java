package dralavan;

import java.util.List;

import messagesbase.messagesfromclient.PlayerHalfMapNode;

/**
 * A rule a half map must keep.
 */
public interface IMapRule {
    /**
     * @throws MapRuleViolatedException if the half map breaks the rule
     */
    void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException;
}
