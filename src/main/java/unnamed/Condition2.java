package unnamed;

/** The condition under which a label node gives another text (RangeCondition, SingleValueCondition). */
interface Condition2 {
}
