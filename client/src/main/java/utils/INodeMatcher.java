/*
 * Predicate over full-map nodes, usable as a lambda to select the nodes that meet a condition.
 */
package utils;

import messagesbase.messagesfromserver.FullMapNode;

@FunctionalInterface
public interface INodeMatcher  {    
    public boolean matches(final FullMapNode node);
}
