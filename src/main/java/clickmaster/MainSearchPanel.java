/*
 * A search editor screen: a SearchGraph in a transparent scroll pane above a Search button. The
 * button sends the graph's combined SearchUnit to the MasterInterface. Save and open use one file
 * chooser filtered to ".src" files and started in a "save" folder under the working directory. A
 * loaded SearchUnit repopulates the graph, and newState resets it to an empty SearchNode.
 */
package clickmaster;

import com.jalnelor.hc.RandomAccessor;
import com.jalnelor.hc.SearchNode;
import com.jalnelor.hc.SearchUnit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import ui.BackgroundImages;
import ui.CMButton;
import ui.CMPanel;

public class MainSearchPanel extends CMPanel
   implements StandardPanel
   {
   private CMButton searchButton;
   private SearchGraph graph;
   private MasterInterface master;
   JFileChooser fileChooser;
   JScrollPane scroller;

   public MainSearchPanel(MasterInterface masterI)
      {
      master = masterI;
      setupPanel();
      fileChooser = new JFileChooser();
      FileNameExtensionFilter filter = new FileNameExtensionFilter("Search file", "src");
      fileChooser.addChoosableFileFilter(filter);
      // getCanonicalPath resolves "save" against the working directory. On an IOException the
      // chooser keeps its default directory.
      try
         {
         File workDir = new File("save");
         String path = workDir.getCanonicalPath();
         workDir = new File(path);
         fileChooser.setCurrentDirectory(workDir);
         }
      catch (IOException ex)
         {}
      // Must follow setupPanel, which creates graph; the graph starts with a fresh FullSearchPanel
      // as its current panel.
      graph.resetCurrent(new FullSearchPanel());
      }

   private void setupPanel()
      {
      setBackImage(BackgroundImages.getMultiShield());

      searchButton = new CMButton();
      searchButton.setText("Search");
      searchButton.addActionListener
         (
         new ActionListener() 
            {
            public void actionPerformed(ActionEvent evt)
               {
               MainSearchPanel.this.doSearch(evt);
               }
            }
         );

      graph = new SearchGraph();
      scroller = new JScrollPane(graph);
      // Both the scroll pane and its viewport are made non-opaque so the background image shows
      // through.
      scroller.setOpaque(false);
      scroller.getViewport().setOpaque(false);

      javax.swing.GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      layout.setAutoCreateGaps(true);
      layout.setAutoCreateContainerGaps(true);
      // Scroller and button share one centred column, stacked top to bottom.
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
            .addComponent(scroller)
            .addComponent(searchButton));
      layout.setVerticalGroup(
         layout.createSequentialGroup()
	           .addComponent(scroller)
	           .addComponent(searchButton));
      }

   public void save()
      {
      // Saving always goes through the save dialog; no earlier file name is kept.
      saveAs();
      }

   public void saveAs()
      {
      SearchUnit su = graph.getSearch();
      // The suggested file name comes from the search's short string.
      String name = su.getShortString(true);
      File defFile = new File(name);
      fileChooser.setSelectedFile(defFile);
      int retVal = fileChooser.showSaveDialog(this);
      if (retVal == JFileChooser.APPROVE_OPTION)
         {
         String fileName = fileChooser.getSelectedFile().getAbsolutePath();
         // The extension is appended unless the last four characters already match. For example,
         // "team.SRC" is kept and "team" becomes "team.src".
         String ext = fileName.substring(fileName.length() - 4);
         if (ext.compareToIgnoreCase(".src") != 0)
            fileName += ".src";
         try
            {
            RandomAccessor file =
               new RandomAccessor(fileName, false);
            su.saveSearch(file);
            file.close();
            }
         catch (FileNotFoundException exception)
            {
            System.err.println ("Error opening file(MainSearchPanel.saveAs)");
            }
         catch (IOException ioException)
            {
            System.out.printf ("File error (MainSearchPanel.saveAs).\n");
            }
         }
      }

   public void open()
      {
      int retVal = fileChooser.showOpenDialog(this);
      if (retVal == JFileChooser.APPROVE_OPTION)
         {
         SearchUnit su = null;
         try
            {
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            RandomAccessor file =
               new RandomAccessor(fileName, true);
            su = SearchUnit.loadSearch(file);
            file.close();
            }
         catch (FileNotFoundException exception)
            {
            System.err.println ("Error opening file(MainSearchPanel.open)");
            }
         catch (IOException ioException)
            {
            System.out.printf ("File error (MainSearchPanel.open).\n");
            }
         // su stays null when opening or loading fails, so the graph is left as it was.
         if (su != null)
            {
            graph.populateGraph(su);
            }
         }
      }

   public void newState()
      {
      graph.populateGraph(new SearchNode());
      }

   public void print(PageFormat pf)
      {
      }

   public void printCards(PageFormat pf)
      {
      }

   private void doSearch(ActionEvent evt)
      {
      // The whole graph's search is handed to the master, not just the current panel's.
      master.doSearch(graph.getSearch());
      }
   }
