package com.adventnet.nms.eventui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.adventnet.nms.eventdb.TrapParser;
import com.adventnet.nms.util.NmsClientUtil;

/** The standalone trap parser tool, on the shipped conf/trap.parsers (coldStart, linkDown, linkUp). */
class TrapParserConfigTest
{
    /** Answers the replace question on screen. */
    private static void answer(int option) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible()) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(() -> pane.setValue(option));
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("no replace question");
    }

    /** A loaded parser of linkUp's name and coldStart's GT and ST: replacing coldStart, then keeping linkUp, keeps both. */
    @Test
    void declinedReplacementKeepsTheAcceptedOne() throws Exception
    {
        NmsClientUtil.createSeverityInfo("file:" + new File("conf/SeverityInfo.conf").getAbsolutePath());
        Path file = Files.createTempFile("trap", ".parsers");
        Files.writeString(file, "<TRAP_PARSERS><PARSER name=\"linkUp\" type=\"0\" enterprise=\"\" GT=\"0\" ST=\"0\""
            + " nodes=\"\" groups=\"\" severity=\"1\"/></TRAP_PARSERS>");
        TrapParserConfig config = new TrapParserConfig();
        SwingUtilities.invokeLater(() -> config.loadParsers(file.toString()));
        answer(JOptionPane.YES_OPTION);
        answer(JOptionPane.NO_OPTION);
        List<String> names = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> config.trapParsers.forEach(p -> names.add(((TrapParser) p).getTrapParserName())));
        assertEquals(List.of("coldStart", "linkDown", "linkUp"), names);
        Files.delete(file);
    }
}
