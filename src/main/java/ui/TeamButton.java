/*
 * A toggle button standing for one team ability: it shows the ability's large icon, or its small
 * icon when there is none, uses the name as tooltip, and listens to its own item events to report
 * each toggle to the owning panel.
 */
package ui;

import clickmaster.TeamsPanel;

import com.jalnelor.hc.TeamAbility;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;

//************************
//* Class TeamButton
//************************
 public class TeamButton extends CMToggleButton implements ItemListener {

  TeamsPanel panel;
  TeamAbility ta;
  boolean multiSel;

//************************
//* TeamButton
//************************
   public TeamButton(TeamsPanel owner, TeamAbility team, boolean multi) {
    super(Color.black);

    this.multiSel = multi;
    this.panel = owner;
    this.ta = team;

    this.setToolTipText(this.ta.getName());

    this.icon = (Icon) this.ta.getLargeIcon();
    if(this.icon == null) this.icon = (Icon) this.ta.getIcon();

    this.addItemListener(this);
   }

 //************************
 //* getTeam
 //************************
  public TeamAbility getTeam() {
   return this.ta;
  }

//**************************
//* itemStateChanged
//**************************
 public void itemStateChanged(ItemEvent evt) {

  // The flag passed is true on deselection and false on selection.
  this.panel.toggled(this, evt.getStateChange() == ItemEvent.DESELECTED);
 }
}
