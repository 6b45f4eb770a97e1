package com.adventnet.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A status lamp: glowColor picks its colour (1 red: idle, 2 green: working, 3 yellow: waiting);
 * while the show is on it blinks.
 */
public class LedPanel extends JPanel implements ActionListener {

    static final Color[] colors = {Color.gray, Color.red, Color.green, Color.yellow};

    int color = 1;
    boolean lit = true;
    Timer timer = new Timer(500, this);

    public LedPanel() {
        this(16, 16);
    }

    public LedPanel(int width, int height) {
        setPreferredSize(new Dimension(width, height));
    }

    public void glowColor(int color) {
        this.color = color >= 0 && color < colors.length ? color : 0;
        repaint();
    }

    public void startTheShow() {
        timer.start();
    }

    public void stopTheShow() {
        timer.stop();
        lit = true;
        repaint();
    }

    public void actionPerformed(ActionEvent e) {
        lit = !lit;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int d = Math.min(getWidth(), getHeight()) - 4;
        g.setColor(lit ? colors[color] : colors[color].darker().darker());
        g.fillOval((getWidth() - d) / 2, (getHeight() - d) / 2, d, d);
        g.setColor(Color.black);
        g.drawOval((getWidth() - d) / 2, (getHeight() - d) / 2, d, d);
    }
}
