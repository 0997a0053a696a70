/*
 * Picks an actor's next motion id and how many steps it lasts, from the actor's current motion,
 * facing, stats and draws from Painter.randomInt. chooseAction switches on the current motion and
 * maps it to a follow-up motion, where facings 0 and 3 share one id and facings 1 and 2 share
 * another. For motions 0, 18, 3, 4, 22 and 23 it also calls pickStance for a mode-dependent stance
 * and getMoves, which converts the actor's target position to a grid cell, compares it with a
 * reference cell and probes diagonal neighbours through actor.tryMoveDir to choose a turn motion.
 * Results travel as two-byte arrays {motion, count}, with -100 in the motion slot meaning getMoves
 * chose nothing. rollCategory maps a percentage roll to one of four category codes and is not
 * called by the other methods here.
 */
import app.rng.Painter;

/**
 * Selects an actor's next motion id and how many steps it lasts,
 * using random rolls for all probability checks.
 */
public final class MoveChooser
{
    /**
     * Decide [motion, count] for an actor. mode is passed on to the
     * stance roll and the tile movement checks.
     */
    public static byte[] chooseAction(MotionActor actor, TileGrid tileGrid, byte mode)
    {
        // The result defaults to the current motion with a count of 1, so any path that writes
        // nothing returns it unchanged. That happens in the default case, and in the cases that
        // only branch on facings 0/3 and 1/2 when the facing is outside 0 to 3.
        byte[] action = new byte[]{actor.motion, 1};
        // Each case maps the current motion to a follow-up. Motions come in pairs, one for facings
        // 0 and 3 and one for facings 1 and 2 (for example 0 and 18, 8 and 25, 13 and 29), and
        // most branches below repeat that split when writing action[0].
        switch (actor.motion)
        {
            case 0:
            case 18:
                {
                    // Normalises the resting motion to 0 or 18 with count 1. The restCounter
                    // branch below returns this pair when getMoves offers no motion.
                    if ((actor.direction == 0) || (actor.direction == 3))
                    {
                        action[0] = 0;
                    }
                    else if ((actor.direction == 1) || (actor.direction == 2))
                    {
                        action[0] = 18;
                    }
                    action[1] = 1;
                    // A targetX of 0 or more takes this branch, which tries a stance, then a short
                    // idle, then a turn from getMoves, before settling on 3/22 or 4/23. A negative
                    // targetX skips it and goes on to the random idle table below.
                    if (actor.targetX >= 0)
                    {
                        byte stance = pickStance(actor.bladder, actor.direction, mode);
                        if (stance != (byte)0xFF)
                        {
                            action[0] = stance;
                            // If randomInt(n) returns 0 to n-1, as the pickStance comments assume,
                            // randomInt(8) + 8 gives a count of 8 to 15.
                            action[1] = (byte)(Painter.randomInt(8) + 8);
                            return action;
                        }
                        // About 5 percent of the time the actor idles with 7/19 for 1 to 8 steps
                        // instead of probing moves. This draw is only made when no stance was
                        // picked.
                        if (Painter.randomInt(100) < 5)
                        {
                            if ((actor.direction == 0) || (actor.direction == 3))
                            {
                                action[0] = 7;
                            }
                            else if ((actor.direction == 1) || (actor.direction == 2))
                            {
                                action[0] = 19;
                            }
                            action[1] = (byte)(Painter.randomInt(8) + 1);
                            return action;
                        }
                        // The actor's current tile is the reference cell that getMoves compares
                        // the target cell with.
                        byte[] dest = actor.getTile();
                        byte[] moves = getMoves(dest, actor.direction,
                                actor.lastDirection, actor.targetX, actor.targetY, actor, tileGrid, mode);
                        // Any value other than -100 is returned as is, including the 7/19 or 5/24
                        // idles that getMoves may preset itself. Those carry randomInt(8) as their
                        // count, so the count can be 0 on this path.
                        if (moves[0] != -100)
                        {
                            return moves;
                        }
                        // When getMoves gives nothing, an ill actor takes 3/22 with no further
                        // draw. Otherwise stamina decides between 4/23 and 3/22, each for one
                        // step.
                        if (actor.isIll())
                        {
                            if ((actor.direction == 0) || (actor.direction == 3))
                            {
                                action[0] = 3;
                            }
                            else if ((actor.direction == 1) || (actor.direction == 2))
                            {
                                action[0] = 22;
                            }
                            action[1] = 1;
                            return action;
                        }
                        // stamina acts as a percentage: stamina 30 passes on 30 of 100 draws, and
                        // stamina 0 never passes. If randomInt(100) stays below 100, stamina 100
                        // or more always passes.
                        if (Painter.randomInt(100) < actor.stamina)
                        {
                            if ((actor.direction == 0) || (actor.direction == 3))
                            {
                                action[0] = 4;
                            }
                            else if ((actor.direction == 1) || (actor.direction == 2))
                            {
                                action[0] = 23;
                            }
                            action[1] = 1;
                            return action;
                        }
                        // This is the fallback when the stamina draw fails, and it gives the same
                        // result as the ill branch.
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 3;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 22;
                        }
                        action[1] = 1;
                        return action;
                    }
                    // With no target, the stance and the roll are both drawn here, before the ill
                    // check. In modes 1 and 2, pickStance therefore consumes its draws even when
                    // the ill branch wins. Moving these lines changes the order in which random
                    // numbers are used.
                    byte stance = pickStance(actor.bladder, actor.direction, mode);
                    // One roll from 0 to 99, which fits in a byte, drives the band table further
                    // down. It is drawn now but only read if the ill, stance, dirt and rest checks
                    // all fail.
                    byte roll = (byte)Painter.randomInt(100);
                    // The 80 percent draw happens only when the actor is ill or wander is 70 or
                    // more, because || and && short-circuit. Such an actor picks 12/28 on about 80
                    // percent of calls, and the other 20 percent go on to the stance check.
                    if ((actor.isIll() || (actor.wander >= 70))
                            && (Painter.randomInt(100) < 80))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 12;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 28;
                        }
                        action[1] = 1;
                        return action;
                    }
                    // A stance picked above wins next and lasts 4 to 11 steps, shorter than the 8
                    // to 15 used when a target is set.
                    if (stance != (byte)0xFF)
                    {
                        action[0] = stance;
                        action[1] = (byte)(Painter.randomInt(8) + 4);
                        return action;
                    }
                    // The chance is dirt - 50 percent, so dirt 80 gives 30 percent. Below 50
                    // no draw is made.
                    if ((actor.dirt >= 50)
                            && (Painter.randomInt(100) < (actor.dirt - 50)))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 11;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 27;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 4);
                        return action;
                    }
                    // restCounter is a percentage: at restCounter 25, about one call in four asks
                    // getMoves for a turn. The reference cell here is {-1, -1} instead of the
                    // actor's tile, so getMoves treats a target cell at 0 or more as greater than
                    // the reference on both axes.
                    if (Painter.randomInt(100) < actor.restCounter)
                    {
                        byte[] dest = new byte[]{-1, -1};
                        byte[] moves = getMoves(dest, actor.direction,
                                actor.lastDirection, actor.targetX, actor.targetY, actor, tileGrid, mode);
                        // Only a non-negative motion is taken. -100 is the only negative value
                        // getMoves writes, and in that case the 0/18 resting action set above is
                        // returned. Either way this branch returns without reaching the roll
                        // table.
                        if (moves[0] >= 0)
                        {
                            action = moves;
                        }
                        return action;
                    }
                    // Roll bands: 0-14 gives 1/19, 15-29 gives 2/18, 30-44 gives 7/19, 45-64 a
                    // wander check for 8/25, 65-97 a stamina check for 4/23 or 3/22, and 98-99
                    // gives 11/27. Those bands cover 15, 15, 15, 20, 33 and 2 percent of rolls,
                    // and every count in this table is 4 to 11.
                    if ((roll >= 0) && (roll < 15))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 1;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 19;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 4);
                        return action;
                    }
                    else if ((roll >= 15) && (roll < 30))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 2;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 18;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 4);
                        return action;
                    }
                    else if ((roll >= 30) && (roll < 45))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 7;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 19;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 4);
                        return action;
                    }
                    else if ((roll >= 45) && (roll < 65))
                    {
                        // wander is the percentage chance of 8/25 within this band. A failed draw
                        // does not return here; it skips the later bands and reaches the 7/19
                        // default at the end.
                        if (Painter.randomInt(100) < actor.wander)
                        {
                            if ((actor.direction == 0) || (actor.direction == 3))
                            {
                                action[0] = 8;
                            }
                            else if ((actor.direction == 1) || (actor.direction == 2))
                            {
                                action[0] = 25;
                            }
                            action[1] = (byte)(Painter.randomInt(8) + 4);
                            return action;
                        }
                    }
                    else if ((roll >= 65) && (roll < 98))
                    {
                        // Within this band the stamina draw chooses 4/23, and a failed draw gives
                        // 3/22, both for 4 to 11 steps.
                        if (Painter.randomInt(100) < actor.stamina)
                        {
                            if ((actor.direction == 0) || (actor.direction == 3))
                            {
                                action[0] = 4;
                            }
                            else if ((actor.direction == 1) || (actor.direction == 2))
                            {
                                action[0] = 23;
                            }
                            action[1] = (byte)(Painter.randomInt(8) + 4);
                            return action;
                        }
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 3;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 22;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 4);
                        return action;
                    }
                    else if ((roll >= 98) && (roll < 100))
                    {
                        // This is the same motion pair as the dirt branch above, reached on a 2
                        // percent roll whatever the dirt value is.
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 11;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 27;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 4);
                        return action;
                    }
                    // Reached when the roll lands in 45 to 64 and the wander draw fails, so 7/19
                    // covers those calls as well as the 30 to 44 band.
                    if ((actor.direction == 0) || (actor.direction == 3))
                    {
                        action[0] = 7;
                    }
                    else if ((actor.direction == 1) || (actor.direction == 2))
                    {
                        action[0] = 19;
                    }
                    action[1] = (byte)(Painter.randomInt(8) + 4);
                    return action;
                }

            // All of these motions return to the resting pair 0/18 for one step, without any
            // random draw.
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 11:
            case 15:
            case 19:
            case 20:
            case 21:
            case 24:
            case 27:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                if ((actor.direction == 0) || (actor.direction == 3))
                {
                    action[0] = 0;
                }
                else if ((actor.direction == 1) || (actor.direction == 2))
                {
                    action[0] = 18;
                }
                action[1] = 1;
                return action;

            // Motions 3, 4, 22 and 23 follow the same order as the target branch of case 0:
            // stance, idle, getMoves, illness, stamina. This case does not check targetX, uses a
            // 10 percent idle chance and gives a stance count of 1 to 8.
            case 3:
            case 4:
            case 22:
            case 23:
                {
                    byte stance = pickStance(actor.bladder, actor.direction, mode);
                    if (stance != (byte)0xFF)
                    {
                        action[0] = stance;
                        action[1] = (byte)(Painter.randomInt(8) + 1);
                        return action;
                    }
                    // The idle chance here is 10 percent, twice the 5 percent used in the targeted
                    // resting branch.
                    if (Painter.randomInt(100) < 10)
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 7;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 19;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 1);
                        return action;
                    }
                    // The actor's own tile is again the reference cell for getMoves.
                    byte[] dest = actor.getTile();
                    byte[] moves = getMoves(dest, actor.direction,
                            actor.lastDirection, actor.targetX, actor.targetY, actor, tileGrid, mode);
                    // getMoves only writes -100 or a non-negative motion id, so this test accepts
                    // exactly the values that the != -100 test in case 0 accepts.
                    if (moves[0] >= 0)
                    {
                        return moves;
                    }
                    // This is the same fallback chain as case 0: illness gives 3/22, and otherwise
                    // stamina chooses 4/23 or 3/22, each for one step.
                    if (actor.isIll())
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 3;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 22;
                        }
                        action[1] = 1;
                        return action;
                    }
                    if (Painter.randomInt(100) < actor.stamina)
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 4;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 23;
                        }
                        action[1] = 1;
                        return action;
                    }
                    if ((actor.direction == 0) || (actor.direction == 3))
                    {
                        action[0] = 3;
                    }
                    else if ((actor.direction == 1) || (actor.direction == 2))
                    {
                        action[0] = 22;
                    }
                    action[1] = 1;
                    return action;
                }

            case 8:
            case 25:
                {
                    // The roll is drawn first, so it is used up even when a target sends the actor
                    // back to 0/18. The chain then checks the target, then an 80 percent draw for
                    // ill actors or wander of 70 or more that gives 13/29 for 8 to 15 steps, then
                    // the roll bands.
                    byte roll = (byte)Painter.randomInt(100);
                    if (actor.targetX >= 0)
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 0;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 18;
                        }
                        action[1] = 1;
                    }
                    else if ((actor.isIll() || (actor.wander >= 70))
                            && (Painter.randomInt(100) < 80))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 13;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 29;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    else if ((roll >= 0) && (roll < 8))
                    {
                        // A roll of 0 to 7 (8 percent) returns the actor to resting 0/18 for one
                        // step.
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 0;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 18;
                        }
                        action[1] = 1;
                    }
                    else if ((roll >= 8) && (roll < 50))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            // A roll of 8 to 49 (42 percent) gives 9/26 for 8 to 15 steps.
                            action[0] = 9;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 26;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    else if ((roll >= 50) && (roll < 98))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            // A roll of 50 to 97 (48 percent) gives 10 for facings 0/3 and 25 for
                            // facings 1/2, for 8 to 15 steps.
                            action[0] = 10;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 25;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    else if ((roll >= 98) && (roll < 100))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            // A roll of 98 or 99 (2 percent) gives 13/29 for 8 to 15 steps.
                            action[0] = 13;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 29;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    // The branches share this single return, so if none of them matches, action
                    // keeps the current motion with count 1.
                    return action;
                }
            case 9:
            case 10:
            case 26:
                if ((actor.direction == 0) || (actor.direction == 3))
                {
                    // Motions 9, 10 and 26 end in 8/25 for one step, with no draw.
                    action[0] = 8;
                }
                else if ((actor.direction == 1) || (actor.direction == 2))
                {
                    action[0] = 25;
                }
                action[1] = 1;
                return action;

            case 12:
            case 28:
                if ((actor.direction == 0) || (actor.direction == 3))
                {
                    // Motions 12 and 28 always move on to 13/29, for 8 to 15 steps.
                    action[0] = 13;
                }
                else if ((actor.direction == 1) || (actor.direction == 2))
                {
                    action[0] = 29;
                }
                action[1] = (byte)(Painter.randomInt(8) + 8);
                return action;

            case 13:
            case 29:
                {
                    // The order here is target, then wander of 70 or more, then illness, each with
                    // its own 80 percent draw, then the roll bands. For an ill actor with wander
                    // 70 or more, the first draw gives 14/30 on 80 percent of calls and the second
                    // keeps 13/29 on 16 percent, so only 4 percent reach the roll.
                    byte roll = (byte)Painter.randomInt(100);
                    if (actor.targetX >= 0)
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 8;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 25;
                        }
                        action[1] = 1;
                    }
                    else if ((actor.wander >= 70)
                            && (Painter.randomInt(100) < 80))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 14;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 30;
                        }
                        // 14/30 lasts longer on this path than elsewhere: 16 to 23 steps.
                        action[1] = (byte)(Painter.randomInt(8) + 16);
                    }
                    else if (actor.isIll()
                            && (Painter.randomInt(100) < 80))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 13;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 29;
                        }
                        // An ill actor stays in 13/29 here instead of moving on to 14/30.
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    else if ((roll >= 0) && (roll < 80))
                    {
                        // A roll of 0 to 79 (80 percent) keeps 13/29 for 8 to 15 steps.
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 13;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 29;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    else if ((roll >= 80) && (roll < 82))
                    {
                        // A roll of 80 or 81 (2 percent) gives 14/30 for 16 to 23 steps.
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 14;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 30;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 16);
                    }
                    else
                    {
                        // A roll of 82 to 99 (18 percent) drops back to 8/25 for 1 to 8 steps.
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 8;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 25;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 1);
                    }
                    return action;
                }
            case 14:
            case 30:
                {
                    // This follows the same order as case 8, but the ill or high-wander draw
                    // passes 90 percent of the time and keeps 14/30. Otherwise a roll of 0 to 19
                    // (20 percent) steps back to 13/29 and a roll of 20 to 99 keeps 14/30, all for
                    // 8 to 15 steps.
                    byte roll = (byte)Painter.randomInt(100);
                    if (actor.targetX >= 0)
                    {
                        // With a target, the actor steps back to 13/29 for one step rather than
                        // going straight to resting.
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 13;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 29;
                        }
                        action[1] = 1;
                    }
                    else if ((actor.isIll() || (actor.wander >= 70))
                            && (Painter.randomInt(100) < 90))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 14;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 30;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    else if ((roll >= 0) && (roll < 20))
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 13;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 29;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    else
                    {
                        if ((actor.direction == 0) || (actor.direction == 3))
                        {
                            action[0] = 14;
                        }
                        else if ((actor.direction == 1) || (actor.direction == 2))
                        {
                            action[0] = 30;
                        }
                        action[1] = (byte)(Painter.randomInt(8) + 8);
                    }
                    return action;
                }
            case 16:
                if ((actor.direction == 0) || (actor.direction == 3))
                {
                    // Motion 16 maps to 8/25 with a fixed count of 4 and no draw.
                    action[0] = 8;
                }
                else if ((actor.direction == 1) || (actor.direction == 2))
                {
                    action[0] = 25;
                }
                action[1] = 4;
                return action;

            case 17:
                if ((actor.direction == 0) || (actor.direction == 3))
                {
                    // Motion 17 follows the same pattern as motion 16, using the 13/29 pair with a
                    // fixed count of 4.
                    action[0] = 13;
                }
                else if ((actor.direction == 1) || (actor.direction == 2))
                {
                    action[0] = 29;
                }
                action[1] = 4;
                return action;

            default:
                // Any motion not listed keeps itself with count 1.
                return action;
        }
    }

    /**
     * Returns a stance motion id, or -1 when none applies; callers compare with (byte)0xFF, which
     * is the same -1. pose receives chooseAction's mode, and only modes 1 and 2 can give a stance.
     * Any other mode returns -1 without drawing a random number. bladder is a signed byte, so a
     * negative value always fails the thresholds below.
     */
    private static byte pickStance(byte bladder, byte direction, byte pose)
    {
        // Every early exit returns this -1.
        byte result = -1;
        switch (pose)
        {
            case 1:
                // Below 70 no random number is drawn. At exactly 70, each check passes only for
                // draws 0 to 10, which is 11 of 2400.
                if (bladder < 70)
                {
                    return result;
                }
                // Mode 1 needs two independent passes of this check, each passing when the draw is
                // at most bladder - 60. If randomInt(n) returns 0 to n-1, bladder 100 passes on 41 of
                // 2400 draws, about 1.7 percent per check and about 0.03 percent for both. Even
                // bladder 127 passes only 68 of 2400 per check.
                if (Painter.randomInt(2400) > bladder - 60)
                {
                    return result;
                }
                if (Painter.randomInt(2400) > bladder - 60)
                {
                    return result;
                }
                // Once both checks pass, facings 0/3 split evenly between 6 and 21, and facings
                // 1/2 split evenly between 20 and 21. Any other facing returns -1 even though the
                // draws were made.
                if ((direction == 0) || (direction == 3))
                {
                    if (Painter.randomInt(100) < 50)
                    {
                        result = 6;
                    }
                    else
                    {
                        result = 21;
                    }
                }
                else if ((direction == 1) || (direction == 2))
                {
                    if (Painter.randomInt(100) < 50)
                    {
                        result = 20;
                    }
                    else
                    {
                        result = 21;
                    }
                }
                return result;

            case 2:
                // Below 20 no draw is made. At exactly 20 the check passes for draws 0 to 10,
                // which is 11 of 700, about 1.6 percent.
                if (bladder < 20)
                {
                    return result;
                }
                // Mode 2 has a lower threshold and a single check. With bladder 50 the draw must be
                // at most 40, which is 41 of 700, about 5.9 percent.
                if (Painter.randomInt(700) > bladder - 10)
                {
                    return result;
                }
                // This uses the same facing split as mode 1.
                if ((direction == 0) || (direction == 3))
                {
                    if (Painter.randomInt(100) < 50)
                    {
                        result = 6;
                    }
                    else
                    {
                        result = 21;
                    }
                }
                else if ((direction == 1) || (direction == 2))
                {
                    if (Painter.randomInt(100) < 50)
                    {
                        result = 20;
                    }
                    else
                    {
                        result = 21;
                    }
                }
                return result;

            default:
                // Mode 0 and every other mode give no stance.
                return result;
        }
    }

    /**
     * Movement style category from a roll: below 70 gives 3 or 1,
     * otherwise 0 or 4, with the roll itself as the chance of the first.
     */
    public static byte rollCategory(byte roll)
    {
        // For example, roll 30 gives 3 on 30 percent of calls and 1 otherwise, and roll 90 gives 0
        // on 90 percent and 4 otherwise. If randomInt(100) returns 0 to 99, a roll of 0 or below
        // never gives 3, and a roll of 100 to 127 always gives 0.
        int result = 0;
        if (roll < 70)
        {
            if (Painter.randomInt(100) < roll)
            {
                result = 3;
            }
            else
            {
                result = 1;
            }
        }
        else
        {
            if (Painter.randomInt(100) < roll)
            {
                result = 0;
            }
            else
            {
                result = 4;
            }
        }
        return (byte)result;
    }

    // Compares the grid cell of the target position with dest and tries the
    // neighbouring diagonal moves in an order that depends on facing.
    // Returns {-100, -1} when no move (and no random idle) was chosen.
    private static byte[] getMoves(byte[] dest, byte facing, byte lastMove,
                                    short targetX, short targetY, MotionActor actor,
                                    TileGrid tileGrid, byte mode)
    {
        // sameDirection is set when the facing equals the last move. It only matters for the first
        // probe in each facing case, where a passing probe then returns result without choosing a
        // turn.
        int sameDirection = 0;
        if (facing == lastMove)
        {
            sameDirection = 1;
        }
        // -100 in the motion slot is the "nothing chosen" marker that callers test for, and -1 is
        // its count.
        byte[] result = new byte[]{-100, -1};

        // Before probing, about 5 percent of calls preset the idle 7/19, and 5 percent of the
        // remaining calls preset 5/24, about 9.75 percent in all. The count is randomInt(8), so 0
        // to 7, and any facing other than 0 or 3 gets 19 or 24. A turn chosen below overwrites
        // this preset; if none is chosen, the preset is what the caller gets.
        if (Painter.randomInt(100) < 5)
        {
            if ((facing == 0) || (facing == 3))
            {
                result[0] = 7;
                result[1] = (byte)Painter.randomInt(8);
            }
            else
            {
                result[0] = 19;
                result[1] = (byte)Painter.randomInt(8);
            }
        }
        else if (Painter.randomInt(100) < 5)
        {
            if ((facing == 0) || (facing == 3))
            {
                result[0] = 5;
                result[1] = (byte)Painter.randomInt(8);
            }
            else
            {
                result[0] = 24;
                result[1] = (byte)Painter.randomInt(8);
            }
        }

        // The target position is converted to a grid cell, with screenToGrid called once per
        // component using the same arguments.
        byte targetGridX = TileGrid.screenToGrid(targetX, targetY)[0];
        byte targetGridY = TileGrid.screenToGrid(targetX, targetY)[1];

        // Each facing has its own primary test: facing 0 checks target X >= reference X, facing 1
        // target Y >= reference Y, facing 2 target X <= reference X, and facing 3 target Y <=
        // reference Y. Each probe offsets posX and posY by plus or minus walkStepX, written (+,-)
        // for posX + walkStepX and posY - walkStepX, and passes a direction code. A true return
        // picks the motion tied to that offset.
        switch (facing)
        {
            case 0:
            {
                // flag1 and flag2 are fair coin flips that break ties when the target cell equals
                // the reference on an axis: flag2 for the primary test and flag1 for the secondary
                // one. A tie with the flag at 0 counts as passing the test.
                int flag1 = 0;
                int flag2 = 0;
                if (Painter.randomInt(100) < 50)
                {
                    flag1 = 1;
                }
                if (Painter.randomInt(100) < 50)
                {
                    flag2 = 1;
                }
                // This passes when target X is greater than dest[0], or equal to it with flag2 at
                // 0. For example, target cell (5, 3) with dest (4, 3) passes on X; Y is then tied,
                // so flag1 decides which inner order runs.
                if ((targetGridX >= dest[0]) && ((flag2 == 0) || (targetGridX != dest[0])))
                {
                    if ((targetGridX <= dest[0]) && ((flag2 != 0) || (targetGridX != dest[0])))
                    {
                        break;
                    }
                    // The first probe is (-,+). If it passes while the facing is unchanged, result
                    // is returned as it stands, which is -100 unless an idle was preset, so the
                    // caller sees no turn.
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)1) && (sameDirection != 0))
                    {
                        return result;
                    }
                    // This is the secondary Y test. When it passes, the probes run in the order
                    // (+,+), (+,-), (-,-), giving 35, a coin flip between 31 and 35, and 31; the
                    // first passing probe decides.
                    if ((targetGridY >= dest[1]) && ((flag1 == 0) || (targetGridY != dest[1])))
                    {
                        if ((targetGridY <= dest[1]) && ((flag1 != 0) || (targetGridY != dest[1])))
                        {
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                        {
                            result[0] = 35;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                        {
                            if (Painter.randomInt(100) < 50)
                            {
                                result[0] = 31;
                                result[1] = 1;
                                break;
                            }
                            result[0] = 35;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                        {
                            result[0] = 31;
                            result[1] = 1;
                        }
                        break;
                    }
                    // The secondary test failed, so the same three probes run in reverse order:
                    // (-,-) for 31, (+,-) for the coin flip, and (+,+) for 35.
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                    {
                        result[0] = 31;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 31;
                            result[1] = 1;
                            break;
                        }
                        result[0] = 35;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        result[0] = 35;
                        result[1] = 1;
                    }
                    break;
                }
                // The primary X test failed. If the Y test passes, a passing (-,+) probe ends with
                // result unchanged; otherwise (+,+) gives 35, then (-,-) gives 31, then (+,-)
                // flips between 31 and 35. If no probe passes, result is unchanged.
                if ((targetGridY >= dest[1]) && ((flag1 == 0) || (targetGridY != dest[1])))
                {
                    if (((targetGridY <= dest[1]) && ((flag1 != 0) || (targetGridY != dest[1])))
                            || actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                        {
                            result[0] = 31;
                            result[1] = 1;
                            break;
                        }
                        if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 31;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 35;
                    result[1] = 1;
                    break;
                }
                // Both tests failed. A passing (-,+) probe again leaves result unchanged;
                // otherwise (-,-) gives 31, then (+,+) gives 35, then (+,-) flips between 31 and
                // 35.
                if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                {
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                    {
                        result[0] = 31;
                        result[1] = 1;
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 31;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 35;
                    result[1] = 1;
                }
                break;
            }
            case 1:
            {
                // Facing 1 mirrors facing 0 with the axes swapped: its primary test is target Y >=
                // dest[1], its first probe is (-,-), and its secondary test is target X <=
                // dest[0]. Its turns are 32 for the (-,+) offset and 36 for (+,-), with a coin
                // flip when (+,+) is the passing probe.
                int flag1 = 0;
                int flag2 = 0;
                if (Painter.randomInt(100) < 50)
                {
                    flag1 = 1;
                }
                if (Painter.randomInt(100) < 50)
                {
                    flag2 = 1;
                }
                if ((targetGridY >= dest[1]) && ((flag2 == 0) || (targetGridY != dest[1])))
                {
                    if ((targetGridY <= dest[1]) && ((flag2 != 0) || (targetGridY != dest[1])))
                    {
                        break;
                    }
                    // If this first probe passes while the facing is unchanged, result is returned
                    // as preset.
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1) && (sameDirection != 0))
                    {
                        return result;
                    }
                    // This is the secondary X test; the probes run (-,+) for 32, (+,+) for the
                    // coin flip, then (+,-) for 36.
                    if ((targetGridX <= dest[0]) && ((flag1 == 0) || (targetGridX != dest[0])))
                    {
                        if ((targetGridX >= dest[0]) && ((flag1 != 0) || (targetGridX != dest[0])))
                        {
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                        {
                            result[0] = 32;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                        {
                            if (Painter.randomInt(100) < 50)
                            {
                                result[0] = 32;
                                result[1] = 1;
                                break;
                            }
                            result[0] = 36;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                        {
                            result[0] = 36;
                            result[1] = 1;
                        }
                        break;
                    }
                    // The secondary test failed, so the probes run in reverse: (+,-), then (+,+),
                    // then (-,+).
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        result[0] = 36;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 32;
                            result[1] = 1;
                            break;
                        }
                        result[0] = 36;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        result[0] = 32;
                        result[1] = 1;
                    }
                    break;
                }
                // The primary test failed. A passing (-,-) probe keeps result; otherwise (-,+)
                // gives 32, (+,-) gives 36, and (+,+) flips a coin.
                if ((targetGridX <= dest[0]) && ((flag1 == 0) || (targetGridX != dest[0])))
                {
                    if (((targetGridX >= dest[0]) && ((flag1 != 0) || (targetGridX != dest[0])))
                            || actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                    {
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        result[0] = 32;
                        result[1] = 1;
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 32;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 36;
                    result[1] = 1;
                    break;
                }
                // Both tests failed. A passing (-,-) probe keeps result; otherwise (+,-) gives 36,
                // (-,+) gives 32, and (+,+) flips a coin.
                if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                {
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        result[0] = 36;
                        result[1] = 1;
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 36;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 32;
                    result[1] = 1;
                }
                break;
            }
            case 2:
            {
                // Facing 2 has the primary test target X <= dest[0], the first probe (+,-) and the
                // secondary test target Y <= dest[1]. Its turns are 38 for the (-,-) offset and 34
                // for (+,+), with a coin flip when (-,+) is the passing probe.
                int flag1 = 0;
                int flag2 = 0;
                if (Painter.randomInt(100) < 50)
                {
                    flag1 = 1;
                }
                if (Painter.randomInt(100) < 50)
                {
                    flag2 = 1;
                }
                if ((targetGridX <= dest[0]) && ((flag2 == 0) || (targetGridX != dest[0])))
                {
                    if ((targetGridX >= dest[0]) && ((flag2 != 0) || (targetGridX != dest[0])))
                    {
                        break;
                    }
                    // If this first probe passes while the facing is unchanged, result is returned
                    // as preset.
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1) && (sameDirection != 0))
                    {
                        return result;
                    }
                    // This is the secondary Y test; the probes run (-,-) for 38, (-,+) for the
                    // coin flip, then (+,+) for 34.
                    if ((targetGridY <= dest[1]) && ((flag1 == 0) || (targetGridY != dest[1])))
                    {
                        if ((targetGridY >= dest[1]) && ((flag1 != 0) || (targetGridY != dest[1])))
                        {
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                        {
                            result[0] = 38;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                        {
                            if (Painter.randomInt(100) < 50)
                            {
                                result[0] = 38;
                                result[1] = 1;
                                break;
                            }
                            result[0] = 34;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                        {
                            result[0] = 34;
                            result[1] = 1;
                        }
                        break;
                    }
                    // The secondary test failed, so the probes run in reverse: (+,+), then (-,+),
                    // then (-,-).
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        result[0] = 34;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 34;
                            result[1] = 1;
                            break;
                        }
                        result[0] = 38;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                    {
                        result[0] = 38;
                        result[1] = 1;
                    }
                    break;
                }
                // The primary test failed. A passing (+,-) probe keeps result; otherwise (-,-)
                // gives 38, (+,+) gives 34, and (-,+) flips a coin.
                if ((targetGridY <= dest[1]) && ((flag1 == 0) || (targetGridY != dest[1])))
                {
                    if (((targetGridY >= dest[1]) && ((flag1 != 0) || (targetGridY != dest[1])))
                            || actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                    {
                        result[0] = 38;
                        result[1] = 1;
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 38;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 34;
                    result[1] = 1;
                    break;
                }
                // Both tests failed. A passing (+,-) probe keeps result; otherwise (+,+) gives 34,
                // (-,-) gives 38, and (-,+) flips a coin.
                if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                {
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        result[0] = 34;
                        result[1] = 1;
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                    {
                        if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 34;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 38;
                    result[1] = 1;
                }
                break;
            }
            case 3:
            {
                // Facing 3 has the primary test target Y <= dest[1], the first probe (+,+) and the
                // secondary test target X >= dest[0]. Its turns are 33 for the (+,-) offset and 37
                // for (-,+), with a coin flip when (-,-) is the passing probe.
                int flag1 = 0;
                int flag2 = 0;
                if (Painter.randomInt(100) < 50)
                {
                    flag1 = 1;
                }
                if (Painter.randomInt(100) < 50)
                {
                    flag2 = 1;
                }
                if ((targetGridY <= dest[1]) && ((flag2 == 0) || (targetGridY != dest[1])))
                {
                    if ((targetGridY >= dest[1]) && ((flag2 != 0) || (targetGridY != dest[1])))
                    {
                        break;
                    }
                    // If this first probe passes while the facing is unchanged, result is returned
                    // as preset.
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)1) && (sameDirection != 0))
                    {
                        return result;
                    }
                    // This is the secondary X test; the probes run (+,-) for 33, (-,-) for the
                    // coin flip, then (-,+) for 37.
                    if ((targetGridX >= dest[0]) && ((flag1 == 0) || (targetGridX != dest[0])))
                    {
                        if ((targetGridX <= dest[0]) && ((flag1 != 0) || (targetGridX != dest[0])))
                        {
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                        {
                            result[0] = 33;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                        {
                            if (Painter.randomInt(100) < 50)
                            {
                                result[0] = 33;
                                result[1] = 1;
                                break;
                            }
                            result[0] = 37;
                            result[1] = 1;
                            break;
                        }
                        if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                        {
                            result[0] = 37;
                            result[1] = 1;
                        }
                        break;
                    }
                    // The secondary test failed, so the probes run in reverse: (-,+), then (-,-),
                    // then (+,-).
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        result[0] = 37;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                    {
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 37;
                            result[1] = 1;
                            break;
                        }
                        result[0] = 33;
                        result[1] = 1;
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        result[0] = 33;
                        result[1] = 1;
                    }
                    break;
                }
                // The primary test failed. A passing (+,+) probe keeps result; otherwise (+,-)
                // gives 33, (-,+) gives 37, and (-,-) flips a coin.
                if ((targetGridX >= dest[0]) && ((flag1 == 0) || (targetGridX != dest[0])))
                {
                    if (((targetGridX <= dest[0]) && ((flag1 != 0) || (targetGridX != dest[0])))
                            || actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                    {
                        break;
                    }
                    if (actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        result[0] = 33;
                        result[1] = 1;
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 33;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 37;
                    result[1] = 1;
                    break;
                }
                // Both tests failed. A passing (+,+) probe keeps result; otherwise (-,+) gives 37,
                // (+,-) gives 33, and (-,-) flips a coin.
                if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)3))
                {
                    if (actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY + actor.walkStepX), tileGrid, mode, (byte)0))
                    {
                        result[0] = 37;
                        result[1] = 1;
                        break;
                    }
                    if (!actor.tryMoveDir((short)(actor.posX + actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)2))
                    {
                        if (!actor.tryMoveDir((short)(actor.posX - actor.walkStepX), (short)(actor.posY - actor.walkStepX), tileGrid, mode, (byte)1))
                        {
                            break;
                        }
                        if (Painter.randomInt(100) < 50)
                        {
                            result[0] = 37;
                            result[1] = 1;
                            break;
                        }
                    }
                    result[0] = 33;
                    result[1] = 1;
                }
                break;
            }
            // Any other facing makes no probe, so only a preset idle or the -100 marker is
            // returned.
            default:
                break;
        }
        // Every chosen turn has count 1, while a preset idle that was not overwritten keeps its 0
        // to 7 count.
        return result;
    }
}
