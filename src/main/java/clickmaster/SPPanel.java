/*
 * A Swing panel that edits a SpecialPower record through a set of clicker widgets. setData clears
 * the clickers, walks the record's entries and routes each one by its type code to the clicker
 * that owns it. getData works the other way: it builds a fresh record from the clickers' current
 * selections and returns its raw form. The shared flag chooses which record both directions use:
 * the instance field sp, or the static sharedData that every shared panel reads and writes. In
 * shared mode, updateBackground reloads the clickers from that static record on each call.
 */
package clickmaster;

import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SearchUnit;
import com.jalnelor.hc.SpecialPower;
import com.jalnelor.hc.TeamAbilities;
import com.jalnelor.hc.TeamAbility;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.GroupLayout;

import ui.CMMutableText;

public class SPPanel extends CMSearchStandard {
    /**
     * Each of the four PAV clickers owns one type code: 4096, 8192, 12288 and 16384. These match
     * the cases in setPower and setAbility and the setSPs calls in getData.
     */
    private PAVClicker speedClicker;
    private PAVClicker attackClicker;
    private PAVClicker defenseClicker;
    private PAVClicker damageClicker;
    private TeamClicker teamClicker;
    private RangeClicker rangeClicker;
    private ImprovedAbilitiesClicker improvedClicker;
    private CMMutableText trait;

    //pass these buckets around to clickers, then collect in the end
    SpecialPower sp;
    static SpecialPower sharedData; // used instead of sp when shared is set
    /**
     * Decides whether setData, getData and setSPs use sp or the static sharedData. Because
     * sharedData is static, all panels with this flag set work on one record.
     */
    boolean shared = false;

    /**
     * The clickers are created only in layoutPanel, and setData, getData and reset dereference
     * them, so layoutPanel must run first.
     */
    public SPPanel() {
        // this is when all the clickers are actually created
        layoutPanel();
    }

    public void layoutPanel() {
        // initialize the clickers
        speedClicker = new PAVClicker((short) 4096, true);
        attackClicker = new PAVClicker((short) 8192, true);
        defenseClicker = new PAVClicker((short) 12288, true);
        damageClicker = new PAVClicker((short) 16384, true);
        teamClicker = new TeamClicker(null, true, null);
        improvedClicker = new ImprovedAbilitiesClicker(true); // covers movement and targeting
        trait = new CMMutableText(true, 10, 1, Color.BLACK); // free-text trait, only shown once text is set
        // The trait stays hidden until setData receives a String.
        trait.getComponent().setVisible(false);

        // Primary Layout Code
        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // GroupLayout needs each component in both the horizontal and the vertical group, so every
        // widget, including done, appears in both. The improved clicker spans the full width.
        // Beneath it sit a speed/attack/defense column and a centred team/damage/trait/done
        // column.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(improvedClicker)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(speedClicker)
                                        .addComponent(attackClicker)
                                        .addComponent(defenseClicker)
                                )
                                .addGap(1)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(teamClicker)
                                        .addComponent(damageClicker)
                                        .addComponent(trait.getComponent())
                                        .addComponent(done)
                                )
                        )
                )
        );
        // Speed and attack stack beside the team clicker, then come defense and damage, then the
        // trait, the improved clicker and done, one per row.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(speedClicker)
                                .addGap(1)
                                .addComponent(attackClicker)
                        )
                        .addComponent(teamClicker)
                )
                .addGap(1)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(defenseClicker)
                        .addComponent(damageClicker)
                )
                .addGap(1)
                .addComponent(trait.getComponent())
                .addGap(1)
                .addComponent(improvedClicker)
                .addGap(1)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(done)
                )
        );
    }

    public void setFocus() {
        speedClicker.requestFocusInWindow();
    }

    /**
     * The team clicker is not cleared here; instead setData replaces its list through setTAs when
     * it loads a SpecialPower.
     */
    public void reset() {
        speedClicker.reset();
        attackClicker.reset();
        defenseClicker.reset();
        damageClicker.reset();
        improvedClicker.reset();
    }

    /**
     * Picks the clicker from getType and passes the ID as a short. For example, type 8192 with ID
     * 5 calls attackClicker.setPower(5). Any other type is ignored.
     */
    public void setPower(PowerAbility pa) {
        switch (pa.getType()) {
            case 4096:
                speedClicker.setPower((short) pa.getID());
                break;
            case 8192:
                attackClicker.setPower((short) pa.getID());
                break;
            case 12288:
                defenseClicker.setPower((short) pa.getID());
                break;
            case 16384:
                damageClicker.setPower((short) pa.getID());
                break;
        }
    }

    /**
     * setData calls this for entries of type 20480, so the subtype decides which of the four
     * clickers receives the flag.
     */
    public void setAbility(PowerAbility pa) {
        switch (pa.getSubType()) {
            case 4096:
                speedClicker.setAbility(pa.getFlag());
                break;
            case 8192:
                attackClicker.setAbility(pa.getFlag());
                break;
            case 12288:
                defenseClicker.setAbility(pa.getFlag());
                break;
            case 16384:
                damageClicker.setAbility(pa.getFlag());
                break;
        }
    }

    /**
     * Unlike the PAV clickers, the improved clicker takes the whole PowerAbility, for types 28672
     * and 24576.
     */
    public void setImprovedAbility(PowerAbility pa) {
        improvedClicker.setAbility(pa);
    }

    @Override
    public void updateBackground() {
        //update on loop
        if (shared) {
            setData(sharedData);
        }
        super.updateBackground();
    }

    @Override
    public void setData(Object data) {
        // The clickers are cleared first so that selections from the previous record do not carry
        // over.
        reset();

        if (data instanceof SpecialPower) {
            if (!shared) {
                sp = (SpecialPower) data;
            } else {
                sharedData = (SpecialPower) data;
            }

            // Team abilities are gathered during the walk and passed to the team clicker in a
            // single setTAs call afterwards.
            ArrayList<TeamAbility> tas = new ArrayList<>();
            SpecialPower trvs = shared ? sharedData : sp;

            for (int i = 0, size = trvs.getSize(); i < size; i++) {
                Object item = trvs.getByIndex(i);

                if (item instanceof PowerAbility) {
                    PowerAbility pa = (PowerAbility) item;
                    int type = pa.getType();
                    // Type 20480 goes to the ability routing, 28672 and 24576 go to the improved
                    // clicker, and everything else goes to setPower.
                    if (type == 20480) {
                        setAbility(pa);
                    } else if ((type == 28672) || (type == 24576)) {
                        setImprovedAbility(pa);
                    } else {
                        setPower(pa);
                    }
                } else /// team ability
                if (item instanceof TeamAbility) {
                    tas.add((TeamAbility) item);
                }
            }
            teamClicker.setTAs(tas);
        } else if (data instanceof String) {
            trait.getComponent().setVisible(true);
            trait.setText((String) data);
        }
    }

    @Override
    public SearchUnit getSearch(int click) {
        return null;
    }

    @Override
    public void setSearch(SearchUnit su) {
    }

    @Override
    public Object getData() {
        // A new record is made on each call, so the result reflects only the clickers' current
        // state. setSPs writes into whichever record this branch creates.
        if (!shared) {
            sp = new SpecialPower();
        } else {
            sharedData = new SpecialPower();
        }

        SpecialPower trvs = shared ? sharedData : sp;

        setSPs(4096, speedClicker.getPowers());
        setSPs(8192, attackClicker.getPowers());
        setSPs(12288, defenseClicker.getPowers());
        setSPs(16384, damageClicker.getPowers());

        // Abilities from all four clickers are stored under the one type 20480, each keyed by its
        // flag in setSPs.
        setSPs(20480, speedClicker.getAbilities());
        setSPs(20480, attackClicker.getAbilities());
        setSPs(20480, defenseClicker.getAbilities());
        setSPs(20480, damageClicker.getAbilities());

        setSPs(28672, improvedClicker.getMovementAbilities());
        setSPs(24576, improvedClicker.getTargetingAbilities());

        // wildcard team abilities are stored as a separate "any team" entry
        ArrayList<TeamAbility> tas = teamClicker.getTAs();
        if ((tas != null) && (tas.size() > 0)) {
            for (int i = 0; i < tas.size(); i++) {
                TeamAbility ta = tas.get(i);
                // A non-wildcard team ability becomes an add(-32768, ID) entry. A wildcard instead
                // adds a long entry with value 1.
                if (ta.getID() != TeamAbilities.WILDCARD.getID()) {
                    trvs.add(-32768, tas.get(i).getID());
                } else {
                    trvs.addLong(2415919104L, 1);
                }
            }
        }

        // The raw form of the record is returned, not the SpecialPower object.
        return trvs.getRaw();
    }


    public String getText() {
        return trait.getText();
    }

    /**
     * Adds one entry per list item to the current record, so an empty list adds nothing. The
     * ability types (20480, 28672, 24576) are stored by flag and all others by ID, mirroring how
     * setData reads them back. For example, type 4096 with power IDs 3 and 7 gives add(4096, 3),
     * then add(4096, 7).
     */
    private void setSPs(int type, ArrayList<PowerAbility> powers) {
        SpecialPower trvs = shared ? sharedData : sp;
        for (int i = 0; i < powers.size(); i++) {
            if ((type == 20480) || (type == 28672) || (type == 24576)) {
                trvs.add(type, powers.get(i).getFlag());
            } else {
                trvs.add(type, powers.get(i).getID());
            }
        }
    }
}
