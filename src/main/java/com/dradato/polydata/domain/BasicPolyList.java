package com.dradato.polydata.domain;

import java.util.ArrayList;

/**
 * The records of an index, in their order.
 */
public class BasicPolyList extends ArrayList<BasicPoly> {
}
