/*
 * Base node type of Quake 1 map trees; entities and brushes both extend it.
 */
package czg.leveltools.q1;

import czg.leveltools.Node;

public class Q1MapNode extends Node<Q1MapNode> {}
