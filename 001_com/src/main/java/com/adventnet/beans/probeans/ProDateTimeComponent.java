package com.adventnet.beans.probeans;

import com.adventnet.beans.utilbeans.MyBasicButton;
import com.adventnet.beans.utilbeans.StringSpinner;
import com.adventnet.beans.utilbeans.WholeNumberField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * ProDateTimeComponent is a date component that shows date in MMM:DD:YYYY format
 * and time in 12 hour format by default. If the given input is invalid it 'll set
 * the date to the system date and the time to the system time(Current local time).
 *
 */

public class ProDateTimeComponent extends JPanel 
{
	protected JLabel adjustLabel=null;
    	protected JLabel commaLabel=null,colonLabel1=null,colonLabel2=null,colonLabel3=null;
	protected StringSpinner monthField=null;
	protected WholeNumberField dayTextField=null;
	protected ProIntegerTextField yearTextField=null;
	protected WholeNumberField hourTextField=null,minuteTextField=null,secondTextField=null;
	protected JTextField AMPMTextField=null;
	protected JPanel changePanel=null ;
	protected MyBasicButton incrementButton=null,decrementButton=null;
	private GridBagConstraints cons = new GridBagConstraints();
	private Insets inset = new Insets(0,0,0,0); 
	private Calendar cal = null;

	protected boolean isAMPMFieldDisplayed=true;
	protected boolean timeNeeded=true,dateNeeded=true;
	protected Font dateFont,timeFont;
	protected String dateFormat="MMM:DD:YYYY";
	protected String timeFormat="HH:MM:SS";
	private int ampm;
	private String yearContent;
	protected int currentFocus = 0;
	private static  String[] months = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	private boolean keyEvent = true;
	// lazily resolved class of DateTimeChangeListener, used as the listener list key
	static Class dateTimeChangeListenerClass;
	/**
         * Creates an instance of <code>ProDateTimeComponent</code> with Date and Time options, both set to true.
         */
	public ProDateTimeComponent()
	{
		this(true,true);
	}
	
/**
 * Creates an instance of <code>ProDateTimeComponent</code> showing the date and/or time parts as requested.
 */
public ProDateTimeComponent(boolean dateNeeded, boolean timeNeeded) 
{
	super();
	this.dateNeeded=dateNeeded;
	this.timeNeeded=timeNeeded;
		
	init();
	
	// The month spinner reports changes through adjustment events, and the other fields report
	// them on action (Enter).
	monthField.addAdjustmentListener
		(new AdjustmentListener()
	        {
		        public void adjustmentValueChanged(AdjustmentEvent e)
		        {
				fireMonthChangedEvent();
			}
		 });
	dayTextField.addActionListener
		(new ActionListener()
		 {
			 public void actionPerformed(ActionEvent e)
			 {	
				fireDayChangedEvent();
			 }
		 }); 
	yearTextField.addActionListener
		(new ActionListener()
		 {
			 public void actionPerformed(ActionEvent e)
			 {
				fireYearChangedEvent();
			 }
		 });
	
	hourTextField.addActionListener
		(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireHourChangedEvent();
			}
		});
	
	minuteTextField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireMinuteChangedEvent();
			}
		});
	secondTextField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fireSecondChangedEvent();
			}
		});

}

	private void addAMPMField()
	{
		setConstraints(11,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(AMPMTextField,cons);
		setConstraints(10,0,1,1,.05,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(colonLabel3,cons);
	}
/**
 * Lays out the month, day and year fields in the order given by the format.
 * @param format java.util.Vector
 */
private void addDateComponents(Vector format) 
{
	// The three date fields take grid columns 0 to 2, in format order. A descriptor missing from
	// the format gives index -1 here, which throws.
	int[] dateOrder = new int[3];
	dateOrder[0] = 0;
	dateOrder[1] = 1;
	dateOrder[2] = 2;

	yearTextField.setMinimumSize(new Dimension(2,5));
	monthField.setPreferredSize(new Dimension(17,5));
	monthField.setMinimumSize(new Dimension(12,5));
	dayTextField.setMinimumSize(new Dimension(2,5));
     	
	// The descriptor's position in the format picks grid column 0, 1 or 2. For "DD:MMM:YYYY", MMM
	// is at index 1, so the month goes in column 1.
	if(dateOrder[format.indexOf("MMM")]==0)
	{
		setConstraints(0,0,1,1,.13,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(monthField,cons);
	}
	else if(dateOrder[format.indexOf("MMM")]==1)
	{
		setConstraints(1,0,1,1,.13,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(monthField,cons);
	}
	else if(dateOrder[format.indexOf("MMM")]==2)
	{
		setConstraints(2,0,1,1,.13,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(monthField,cons);
	}

	if(dateOrder[format.indexOf("DD")]==0)
	{
		setConstraints(0,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(dayTextField,cons);
	}
	else if(dateOrder[format.indexOf("DD")]==1)
	{
		setConstraints(1,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(dayTextField,cons);
	}
	else if(dateOrder[format.indexOf("DD")]==2)
	{
		setConstraints(2,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(dayTextField,cons);
	}
	
	if(dateOrder[format.indexOf("YYYY")]==0)	
	{
		setConstraints(0,0,1,1,.2,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(yearTextField,cons);
	}
	else if(dateOrder[format.indexOf("YYYY")]==1)
	{
		setConstraints(1,0,1,1,.2,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(yearTextField,cons);
	}
	else if(dateOrder[format.indexOf("YYYY")]==2)
	{
		setConstraints(2,0,1,1,.2,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(yearTextField,cons);
	}


	setConstraints(4,0,1,1,.02,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	add(adjustLabel,cons);
}
/**
 * Adds the specified date time change listener to receive date time change events from this component.
 * If l is null, no exception is thrown and no action is performed. 
 * @param l the dateTimeChangeListener
 */
public void addDateTimeChangeListener(DateTimeChangeListener l)
{
	// Listeners are stored under the DateTimeChangeListener class key that the fire methods
	// compare against.
	listenerList.add(DateTimeChangeListener.class,l);
}
/**
 * Adds the panel holding the increment and decrement buttons.
 */
private void addIncrementDecrementButtons() 
{
	
	changePanel.setMinimumSize(new Dimension(2,5));
	
	// The buttons are stacked in a nested panel in column 12: increment on top, decrement below.
	setConstraints(12,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	add(changePanel,cons);
	changePanel.setLayout(new GridBagLayout());
	setConstraints(0,0,1,1,.5,.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	changePanel.add(incrementButton,cons);
	setConstraints(0,1,1,1,.5,.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	changePanel.add(decrementButton,cons);
}
/**
 * Lays out the hour, minute, second and AM/PM fields in the order given by the format.
 * @param format java.util.Vector
 */
private void addTimeComponents(Vector format) 
{
	// A null or empty format leaves the time fields off the layout.
	if(format==null)return ;
	if(format.size()==0)return;
	
	// The three time fields take columns 5, 7 and 9. Column 4 holds the date's adjustLabel and
	// columns 11 and 12 hold AM/PM and the buttons.
	int[] timeOrder = new int[3];
	timeOrder[0] = 5;
	timeOrder[1] = 7;
	timeOrder[2] = 9;

	hourTextField.setMinimumSize(new Dimension(2,5));
	minuteTextField.setMinimumSize(new Dimension(2,5));
	secondTextField.setMinimumSize(new Dimension(2,5));
	AMPMTextField.setMinimumSize(new Dimension(2,5));
 
	// The descriptor's position in the format maps to columns 5, 7 or 9. The colons sit in the
	// fixed columns 6, 8 and 10 between them.
	if(timeOrder[format.indexOf("HH")]==5)
	{
		setConstraints(5,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
       		add(hourTextField,cons);
	}
	else if(timeOrder[format.indexOf("HH")]==7)	
        {
		setConstraints(7,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(hourTextField,cons);
	}
	else if(timeOrder[format.indexOf("HH")]==9)
	{
		setConstraints(9,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(hourTextField,cons);
	}
	
	setConstraints(6,0,1,1,.05,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	add(colonLabel1,cons);
	
	if(timeOrder[format.indexOf("MM")]==5)
	{
		setConstraints(5,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
       		add(minuteTextField,cons);
	}
	else if(timeOrder[format.indexOf("MM")]==7)	
        {
		setConstraints(7,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(minuteTextField,cons);
	}
	else if(timeOrder[format.indexOf("MM")]==9)
	{
		setConstraints(9,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(minuteTextField,cons);
	}

	setConstraints(8,0,1,1,.05,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	add(colonLabel2,cons);

	if(timeOrder[format.indexOf("SS")]==5)
	{
		setConstraints(5,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
       		add(secondTextField,cons);
	}
	else if(timeOrder[format.indexOf("SS")]==7)	
        {
		setConstraints(7,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(secondTextField,cons);
	}
	else if(timeOrder[format.indexOf("SS")]==9)
	{
		setConstraints(9,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		add(secondTextField,cons);
	}
	
	setConstraints(11,0,1,1,.1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	add(AMPMTextField,cons);
	setConstraints(10,0,1,1,.05,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
	add(colonLabel3,cons);

}
/**
 * Checks the day against the current month; an invalid day is reset to 1.
 */
private boolean checkValid()
{	
	int days;
	// monthField holds 0-11, so 1 is added to get the calendar month.
	days=getMaximumNoOfDays(getYear(),monthField.getValue()+1);
	// A day of 0 or one past the month's length (for example 31 in April) is reset to 1.
	if(getDay()> days || getDay()==0)
	{		
		dayTextField.setText(Integer.toString(1));
		return false;
	}	
	else
		return true;	
}
/**
 * Loads the class with the given name.
 * @param className java.lang.String
 */
static Class loadClass(String className) {
	try {
		return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	} 
} 
/**
 * Decrements the value of the field that currently has the focus.
 */
private void decrement()
{
	 int days,mDay;
	 Object[] info = null;
	 int choice=0;
  
  	 switch (currentFocus)
	 {
	 	case 1 : //MonthField earlier state keyboard
				{
					// Skipped for arrow keys (see actionPerformed), so the spinner's own key
					// handling is not doubled.
					if(keyEvent)
						monthField.setValue(monthField.getValue()-1);
							
					//checking for days
					
					monthField.getValue();
					// Clamp the day to the new month's length. For example, Mar 31 stepped to Feb
					// in 2023 becomes 28.
					days = getMaximumNoOfDays(getYear(),getMonth());
			
					int day = Integer.parseInt(dayTextField.getText());
					dayTextField.setMinimumValue(1);
					dayTextField.setMaximumValue(days);
					if(day > days)
						prependZeroAndSet(dayTextField,days);
					break;
				}
		case 2: //DayTextField
				{
					String val=dayTextField.getText();
					if(!val.equals(""))
					{
					mDay=Integer.parseInt(val);
					
					if(mDay <= 1)
					{
					
					int mon= getMonth();
					int yr=getYear();
					if(mon==1)mon=13;
					days=getMaximumNoOfDays(yr,(mon-1)%12+1);
					prependZeroAndSet(dayTextField,days);
					}
					else
						prependZeroAndSet(dayTextField,mDay-1);
					fireDayChangedEvent();
					}

					break;
				}
			
		case 3: //YearTextField
				{
					String val=yearTextField.getText();
			
					if(!val.equals(""))
					{
					int day=Integer.parseInt(val);
					day=day-1;
					setYear(day);
					//Checking Days feature
					
					int getDay = Integer.parseInt(dayTextField.getText());
					// Changing the year can shorten February. For example, Feb 29 2024 stepped to
					// 2023 becomes 28.
					days = getMaximumNoOfDays(getYear(),getMonth());
					
					dayTextField.setMinimumValue(1);
					dayTextField.setMaximumValue(days);
					
					if(getDay > days)
						prependZeroAndSet(dayTextField,days);

					
					}
					break;
				}
			
		case 4: // hourTextField
				{
					String hValue=hourTextField.getText();
					if(!hValue.equals(""))
					{
					int hour=Integer.parseInt(hValue);
					if(isAMPMFieldDisplayed)
					{
						// 12-hour view wraps 1 down to 12, so the values cycle 12, 11, ..., 1.
						if(hour<=1)hour=13;
						prependZeroAndSet(hourTextField,hour-1);
					}
					else
					{                                    
						// 24-hour view wraps 0 down to 23.
						if(hour<1)hour=24;
                                    		
						// An hour below 12 after the step is morning, so AM is set.
						if(hour<12) setAMPM(0);
 					prependZeroAndSet(hourTextField,hour-1);
					}
					fireHourChangedEvent();
					}
					break;
 				}
 			
			case 5 : //minuteTextField
		 		{
					String hValue=minuteTextField.getText();
					if(!hValue.equals(""))
					{
					int minute=Integer.parseInt(hValue);
					// 00 steps down to 59.
					if(minute==0)minute=60;
					prependZeroAndSet(minuteTextField,minute-1);	
					fireMinuteChangedEvent();
					}
					break;
		 		}
		 	
		 	case 6: //secondTextField
		 			{
					String hValue=secondTextField.getText();
					if(!hValue.equals(""))
					{					
					int second=Integer.parseInt(hValue);
					// 00 steps down to 59.
					if(second==0)second=60;
					prependZeroAndSet(secondTextField,second-1);
					fireSecondChangedEvent();
					}	

				 	break;
			 		}

			case 7: // AMPM TextField
					{
							String timeValue=AMPMTextField.getText();
							// Stepping either way just toggles AM and PM.
							if(timeValue.equalsIgnoreCase("am"))
							setAMPM(1);
							else if(timeValue.equalsIgnoreCase("pm"))
							setAMPM(0);
							break;
					}
	}

}
/**
 * Notifies the listeners that the AM/PM value changed.
 */
private void fireAMPMChangedEvent() 
{
	DateTimeChangeEvent evt = new DateTimeChangeEvent(this);
	Object[] listeners = listenerList.getListenerList();

	// Listener list entries are stored as class/listener pairs, so the loop steps by two from the
	// end. Listeners added last are notified first.
	for(int i=listeners.length-2; i>=0; i-=2)
		if(listeners[i] ==(dateTimeChangeListenerClass != null ? dateTimeChangeListenerClass : (dateTimeChangeListenerClass=loadClass("com.adventnet.beans.probeans.DateTimeChangeListener")) ))
			((DateTimeChangeListener)listeners[i+1]).ampmChanged(evt);
 }


/**
 * Notifies the listeners that the day changed.
 */
private void fireDayChangedEvent() 
{
	DateTimeChangeEvent evt = new DateTimeChangeEvent(this);
	Object[] listeners = listenerList.getListenerList();

	for(int i=listeners.length-2; i>=0; i-=2)
		if(listeners[i] ==(dateTimeChangeListenerClass != null ? dateTimeChangeListenerClass : (dateTimeChangeListenerClass=loadClass("com.adventnet.beans.probeans.DateTimeChangeListener")) ))
			((DateTimeChangeListener)listeners[i+1]).dayChanged(evt);
}
/**
 * Notifies the listeners that the hour changed.
 */
private void fireHourChangedEvent() 
{
	DateTimeChangeEvent evt = new DateTimeChangeEvent(this);
	Object[] listeners = listenerList.getListenerList();

	for(int i=listeners.length-2; i>=0; i-=2)
		if(listeners[i] ==(dateTimeChangeListenerClass != null ? dateTimeChangeListenerClass : (dateTimeChangeListenerClass=loadClass("com.adventnet.beans.probeans.DateTimeChangeListener")) ))
			((DateTimeChangeListener)listeners[i+1]).hourChanged(evt);
 }
/**
 * Notifies the listeners that the minute changed.
 */
private void fireMinuteChangedEvent() 
{
	DateTimeChangeEvent evt = new DateTimeChangeEvent(this);
	Object[] listeners = listenerList.getListenerList();

	for(int i=listeners.length-2; i>=0; i-=2)
		if(listeners[i] ==(dateTimeChangeListenerClass != null ? dateTimeChangeListenerClass : (dateTimeChangeListenerClass=loadClass("com.adventnet.beans.probeans.DateTimeChangeListener")) ))
			((DateTimeChangeListener)listeners[i+1]).minuteChanged(evt);
 }
/**
 * Notifies the listeners that the month changed.
 */
private void fireMonthChangedEvent() 
{
	DateTimeChangeEvent evt = new DateTimeChangeEvent(this);
	Object[] listeners = listenerList.getListenerList();

	for(int i=listeners.length-2; i>=0; i-=2)
		if(listeners[i] ==(dateTimeChangeListenerClass != null ? dateTimeChangeListenerClass : (dateTimeChangeListenerClass=loadClass("com.adventnet.beans.probeans.DateTimeChangeListener")) ))
			((DateTimeChangeListener)listeners[i+1]).monthChanged(evt);
 }
/**
 * Notifies the listeners that the second changed.
 */
private void fireSecondChangedEvent() 
{
	DateTimeChangeEvent evt = new DateTimeChangeEvent(this);
	Object[] listeners = listenerList.getListenerList();

	for(int i=listeners.length-2; i>=0; i-=2)
		if(listeners[i] ==(dateTimeChangeListenerClass != null ? dateTimeChangeListenerClass : (dateTimeChangeListenerClass=loadClass("com.adventnet.beans.probeans.DateTimeChangeListener")) ))
			((DateTimeChangeListener)listeners[i+1]).secondChanged(evt);
 }
/**
 * Notifies the listeners that the year changed.
 */
private void fireYearChangedEvent() 
{
	DateTimeChangeEvent evt = new DateTimeChangeEvent(this);
	Object[] listeners = listenerList.getListenerList();

	for(int i=listeners.length-2; i>=0; i-=2)
		if(listeners[i] ==(dateTimeChangeListenerClass != null ? dateTimeChangeListenerClass : (dateTimeChangeListenerClass=loadClass("com.adventnet.beans.probeans.DateTimeChangeListener")) ))
			((DateTimeChangeListener)listeners[i+1]).yearChanged(evt);
 }
/**
 * Returns the AMPM field value of this component as a String.
 * @return java.lang.String - Value of AMPM field.
 */
public String getAMPM()
{
	return(AMPMTextField.getText());
}
/**
 * 
 * @return java.awt.Color the background color of the component
 */
public Color getBackground(){
	return super.getBackground();
}
/**
 * Returns the index of the focused field; the month field is the default.
 * @return int
 */
private int getCurrentFocus() {
	// Month (1) is the fallback when no field owns the focus, for example after the button itself
	// took the click.
	if(dayTextField.hasFocus())return 2;
	else if(yearTextField.hasFocus())return 3;
	else if(hourTextField.hasFocus())return 4;
	else if(minuteTextField.hasFocus())return 5;
	else if(secondTextField.hasFocus())return 6;
	else if(AMPMTextField.hasFocus())return 7;
	else return 1;
}
/**
 *Gets the date value of this component.
 */
public Date getDate()
{
	// The Date constructor counts years from 1900 and months from 0, so 2024 becomes 124 and March
	// becomes 2.
	return(new Date(getYear()-1900,getMonth()-1,getDay(),getHour(),getMinute(),getSecond()));
}
/**
 * Returns the date part as a string in the current date format.
 * @return java.lang.String
 */
private String getDateAsString()
{
	String retVal = "";
	
	Vector format = parseFormat(dateFormat,"date");
	int size = format.size();
	
	for(int i =0;i < size;i ++)
	{
		String component = (String)format.elementAt(i);
		// A ':' goes before every part except the first.
		if(i > 0 && i < size)retVal += ":";
		if(component.equalsIgnoreCase("mmm"))
		{
			retVal += months[getMonth()-1];
			
		}
		else if(component.equalsIgnoreCase("dd"))
		{
			retVal += getDay() ;
		}
		else if(component.equalsIgnoreCase("yyyy"))
		{
			retVal += getYear() ;
		}
		
	}
	
	return retVal;
}
/**
 * Returns an instance of java.awt.Font representing the font currently
 * assigned to the date part of this component.
 * @return java.awt.Font - Font associated with this component.
 */
public Font getDateFieldFont() 
{
	return(dateFont);
}
/**
 * Returns a string representation of the date format containing DD for day,
 * MMM for month and YYYY for year in any order, separated by ':'.
 * @return java.lang.String - Represents the date format.
 */
public String getDateFormat() 
{
	return(dateFormat);
}
/**
 * Returns the Day field value of this component.
 * @return int - Value of Day.
 */
public int getDay() 
{
	return (Integer.parseInt(dayTextField.getText()));
}
/**
 * Returns a color instance representing the foreground color of this component.
 * @return the foreground color
 */
public Color getForeground(Color p)
{
		return super.getForeground();
		
}
/**
 * Returns the int value of Hour from the time field.
 * @return int - Hour time component.
 */
public int getHour() 
{
	// In 12-hour view the AM/PM text maps the hour to 24-hour form. For example, "03" with PM
	// gives 15.
	if(isAMPMFieldDisplayed && getAMPM().equals("PM"))
		return(Integer.parseInt(hourTextField.getText().trim())%12+12);
	else 
		return(Integer.parseInt(hourTextField.getText().trim()));
}
/**
 * Returns the number of days in the given month (1-12) of the given year.
 * @return int
 * @param year int
 * @param month int
 */
private int getMaximumNoOfDays(int year,int month) {
	// A month outside 1-12 leaves 0 days.
	int maxDays = 0;
	switch(month)
	{
		// Gregorian leap rule: 1900 gives 28, 2000 gives 29 and 2024 gives 29.
		case 2:	if(year%100==0)
				{
					if(year%400==0)maxDays=29;
					else maxDays=28;
				}
				else if(year%4==0)maxDays=29;
				else maxDays=28;
				break;
 
		case 4:
		case 6:
		case 9:
		case 11:maxDays=30;
				break;

		case 1 :
		case 3 :
		case 5 :
		case 7 :
		case 8 :
		case 10:
		case 12:maxDays=31;
				break;
	}

	return maxDays;
}
/**
 * Returns the int value of Minute from the time field.
 * @return int - Minute time component.
 */
public int getMinute() 
{
	return(Integer.parseInt(minuteTextField.getText().trim()));
}
/**
 * Returns the month of the date as an int. 
 */
public int getMonth() 
{
	return((monthField.getValue())+1);
}
/**
 * Returns the int value of Second from the time field.
 * @return int - Second time component.
 */
public int getSecond() 
{
	return(Integer.parseInt(secondTextField.getText().trim()));
}
/**
 * Returns an instance of java.awt.Font representing the font currently
 * assigned to the time part of this component.
 * @return java.awt.Font - Font associated with the time part.
 */
public Font getTimeFieldFont() 
{
	return(timeFont);
}
/**
 * Returns a string representation of the date format containing HH for hour,
 * MM for minute and SS for second with : as the separator.
 * @return java.lang.String - Represents the time format.
 */
public String getTimeFormat() 
{
	return(timeFormat);
}
/**
 * Returns the difference in milliseconds between the time represented by the
 * specified ProDateTimeComponent and January 1, 1970 GMT.
 */
public long getTimeFromEpoc()
{
	// Same field conversion as getDate, read in the default time zone.
	return(new Date(getYear()-1900,getMonth()-1,getDay(),getHour(),getMinute(),getSecond()).getTime());
}
/**
 * Returns the number of milliseconds since midnight.
 * @return long - the milliseconds value of the time.
 */
public long getTimeFromMidNight()
{
	// For example, 01:02:03 gives (3600+120+3)*1000 = 3723000. getHour already includes the PM
	// offset.
	return(((getHour()*3600)+(getMinute()*60)+getSecond())*1000);
}
/**
 * Returns the time part as a string in the current time format.
 * @return java.lang.String
 */
private String getTimeFromMidNightAsString()
{
	String retVal = "";
	
	Vector format = parseFormat(timeFormat,"time");
	int size = format.size();
	
	for(int i =0;i < size;i ++)
	{
		String component = (String)format.elementAt(i);
		if(i > 0 && i < size)retVal += ":";
		if(component.equalsIgnoreCase("hh"))
		{
			retVal += getHour();
			
		}
		else if(component.equalsIgnoreCase("mm"))
		{
			retVal += getMinute();
		}
		else if(component.equalsIgnoreCase("ss"))
		{
			retVal += getSecond();
		}
	}
	
	// The AM/PM text follows the seconds directly, with no separator.
	if(isAMPMFieldDisplayed)retVal += getAMPM();

	return retVal;	
}
/**
 * Returns the Year field value of this component.
 */
public int getYear() 
{
	return (Integer.parseInt(yearTextField.getText()));
}
/**
 * Increments the value of the field that currently has the focus.
 */
private void increment()
{
	int choice=0;
	int days;
	Object[] info=null;

  	switch (currentFocus)
	{
 		case 1 : //MonthField Handling earlier keyboard
			 	{	
				 	// Skipped for arrow keys (see actionPerformed), so the spinner's own key
				 	// handling is not doubled.
				 	if(keyEvent)
						monthField.setValue(monthField.getValue()+1);
							
					//checking for days
					
					monthField.getValue();
					// Clamp the day to the new month's length. For example, Jan 31 stepped to Feb
					// in 2024 becomes 29.
					days = getMaximumNoOfDays(getYear(),getMonth());
			
					int day = Integer.parseInt(dayTextField.getText());
					dayTextField.setMinimumValue(1);
					dayTextField.setMaximumValue(days);
					if(day > days)
						prependZeroAndSet(dayTextField,days);
									
					break;
				}
		case 2: 
				{ 
					String val=dayTextField.getText();
					if(!val.equals(""))
					{
						int day=Integer.parseInt(val);						
						prependZeroAndSet(dayTextField,day);
										
						// The last day of the month wraps to 1. For example, Apr 30 goes to 01.
						if( day == getMaximumNoOfDays(getYear(),getMonth()))
						{
							prependZeroAndSet(dayTextField,1);
						}
						else
						{
							prependZeroAndSet(dayTextField,++day);
						}
						fireDayChangedEvent();
					}
					break;
				}
			
			case 3: //Working With YearTextField
					{
					String val=yearTextField.getText();
					
					int day;
					if(!val.equals(""))
					{	
					day=Integer.parseInt(val);						
					day=day+1;		
					setYear(day);
					
					//Checking Days Feature

					int getDay = Integer.parseInt(dayTextField.getText());
					// Changing the year can shorten February. For example, Feb 29 2024 stepped to
					// 2025 becomes 28.
					days = getMaximumNoOfDays(getYear(),getMonth());
					
					dayTextField.setMinimumValue(1);
					dayTextField.setMaximumValue(days);
					
					if(getDay > days)
						prependZeroAndSet(dayTextField,days);
					
					}
					
					break;
					}
				case 4: //hourTextField
					 {	
							String hValue=hourTextField.getText();
							if(!hValue.equals(""))
							{												
							int hour=Integer.parseInt(hValue);
							if(isAMPMFieldDisplayed)
							{
								// 12-hour view wraps 12 up to 1.
								if(hour==12)hour=0;
								prependZeroAndSet(hourTextField,hour+1);
							}
							else
							{
								// 24-hour view wraps 23 up to 00. An hour of 12 or more before the
								// step switches the view to PM.
								if(hour==23)hour=-1;
								if(hour>=12) setAMPM(1);
								prependZeroAndSet(hourTextField,hour+1);
							}
							fireHourChangedEvent();
							}
						 	break;
					 }
				case 5: //minuteFields
				 	{
						  	String minute=minuteTextField.getText();
						 	if(!minute.equals(""))
							{	
								int mnute=Integer.parseInt(minute);
								// 59 wraps to 00. setMinute fires the minute event itself, so none
								// is fired here.
								setMinute((mnute+1)%60);
							}
						break;
					}

				case 6: //secondFields
					{
						String seconds=secondTextField.getText();
						if(!seconds.equals(""))
						{
							int second=Integer.parseInt(seconds);
							// 59 wraps to 00.
							prependZeroAndSet(secondTextField,(second+1)%60);
							fireSecondChangedEvent();
						}	
						break;	
					}

					
				case 7: //AMPM Field String that supplied
					{
						String timeValue=AMPMTextField.getText();
						// Stepping either way just toggles AM and PM.
						if(timeValue.equalsIgnoreCase("am"))
							setAMPM(1);
						else if(timeValue.equalsIgnoreCase("pm"))
							setAMPM(0);
								break;
					}	
	}	
}
/**
 * Creates, lays out, configures and fills the fields.
 */
private void init() 
{
	// Fields must exist before the layout adds them. Values are filled in last, once the layout
	// and properties are in place.
	initVariables();
	setUpGUI();
	setUpProperties();
	setUpConnections();
	initializeThisComponent();
}
/**
 * Creates the child components.
 */
private void initVariables() 
{	
	// The day field starts at 1-31. The upper limit is narrowed to the month's length whenever the
	// month or year moves.
	dayTextField=new WholeNumberField(1,31);
	commaLabel=new JLabel();
	yearTextField=new ProIntegerTextField();
	yearTextField.setMaximumValue("9999");
	yearTextField.setMinimumValue("1000");
	adjustLabel=new JLabel();
	// The hour field starts at 1-12 for the default 12-hour view.
	hourTextField=new WholeNumberField(1,12);
	colonLabel1=new JLabel();
	minuteTextField=new WholeNumberField(0,59);
	colonLabel2=new JLabel();
	secondTextField=new WholeNumberField(0,59);
	changePanel=new JPanel();
	incrementButton=new MyBasicButton(SwingConstants.NORTH);
	decrementButton=new MyBasicButton(SwingConstants.SOUTH);
	AMPMTextField=new JTextField(2);
	colonLabel3=new JLabel();
	// The month spinner holds indices 0-11 into months.
	monthField=new StringSpinner(15,"",months);
	monthField.setAdjustVariable(true);
	dayTextField.setColumns(1);
	yearTextField.setColumns(2);
	hourTextField.setColumns(1);
	minuteTextField.setColumns(1);
	secondTextField.setColumns(1);
}
/**
 * Fills the fields with the current date and time.
 */
private void initializeThisComponent() 
{
	// Keeps the Calendar for later use by setDate and setTimeFromEpoc. HOUR gives 0-11 and AM_PM
	// gives 0 for AM and 1 for PM.
	cal = Calendar.getInstance();
	int year = cal.get(Calendar.YEAR);
	int month = cal.get(Calendar.MONTH);
	int day = cal.get(Calendar.DAY_OF_MONTH);
	int hour = cal.get(Calendar.HOUR);
	int minute = cal.get(Calendar.MINUTE);
	int second = cal.get(Calendar.SECOND);
	ampm = cal.get(Calendar.AM_PM);

	setYear(year);
	setMonth(month);
	setDay(day);
	setHour(hour);
	setMinute(minute);
	setSecond(second);
	setAMPM(ampm);	
}
/**
 * Returns whether the time is shown in 12 hour view with the AM/PM field.
 * @return boolean
 */
public boolean isAMPMTimeView() {
	return isAMPMFieldDisplayed;
}
/**
 * Returns whether the date part is displayed.
 * @return boolean
 */
public boolean isDateDisplay() {
	return dateNeeded;
}
/**
 * Returns whether the time part is displayed.
 * @return boolean
 */
public boolean isTimeDisplay() {
	return timeNeeded;
}
/**
 * Splits a ':' separated date or time format into its three descriptors.
 * Returns null for an unknown formatType or repeated descriptors, and an empty
 * vector if the format is otherwise invalid.
 * @return java.util.Vector
 */
private Vector parseFormat(String str,String formatType) 
{

	// A format needs exactly three ':' separated tokens. For example, "dd:mmm:yyyy" is upper-cased
	// to [DD, MMM, YYYY].
	StringTokenizer st = new StringTokenizer(str,":");
	Vector descriptors=new Vector();
	if(formatType.equalsIgnoreCase("date"))
	{
		descriptors.add("MMM");
		descriptors.add("DD");
		descriptors.add("YYYY");
	}
	else if(formatType.equalsIgnoreCase("time"))
	{
		descriptors.add("HH");
		descriptors.add("MM");
		descriptors.add("SS");
	}
	else return null;
	
     int tokenCount=st.countTokens();
     if(!(tokenCount==3))
	{
			return (new Vector());
	}
	else 
	{
		int count=0;
		Vector descriptorValues=new Vector();
		while(st.hasMoreTokens())
		{
			String current=st.nextToken().trim().toUpperCase();
			// Unknown tokens are dropped, so fewer than three known tokens gives an empty vector.
			if(descriptors.indexOf(current)!=-1)
				descriptorValues.add(current);
			count++;
		}
		
		// Repeated descriptors such as "DD:DD:YYYY" give null. Callers treat null and an empty
		// vector alike as "ignore the format".
		if(descriptorValues.size()==3)
			if(descriptorValues.get(0).equals(descriptorValues.get(1))|| descriptorValues.get(1).equals(descriptorValues.get(2)) || descriptorValues.get(0).equals(descriptorValues.get(2)))
				return null;
			else
				return descriptorValues;
		else 
		{
			return (new Vector());
		}

	}	
}
/**
 *Inserts a necessary zero pad into the string value of the Element 
 */
private void prependZeroAndSet(JTextField field,int value)
{
	// Pads single digits to two characters. For example, 7 is shown as "07".
	if(value < 10)
		field.setText("0"+value);
	else
		field.setText(String.valueOf(value));
}
/**
 * Converts the hour field between the 12 and 24 hour views.
 */
private void refreshHour()
{
	int hour=Integer.parseInt(hourTextField.getText().trim());
	// ampm tracks PM as 1. In 24-hour view a PM hour below 12 gains 12, for example 03 becomes 15.
	if(ampm==1) //PM
	{
		if(!isAMPMFieldDisplayed) 
		{
			hourTextField.setMinimumValue(0);
			hourTextField.setMaximumValue(23);
			if(hour<12)hour+=12;
			if(hour==24)hour=0;	 
		}
		else
		{
			// In 12-hour view 0 is shown as 12 and afternoon hours lose 12, for example 15 becomes
			// 03.
			if(hour==0)hour=12;
			else if(hour>12) hour-=12;
			hourTextField.setMinimumValue(1);
			hourTextField.setMaximumValue(12);
		}
		prependZeroAndSet(hourTextField,hour);
	}
	else //AM
	{
		if(isAMPMFieldDisplayed) 
		{
			if(hour==0)hour=12;
			prependZeroAndSet(hourTextField,hour);
		}
	}
 }
/**
 * Removes the AM/PM field and its separator.
 */
private void removeAMPMField() 
{
	remove(AMPMTextField);
	remove(colonLabel3);
			
}
/**
 * Removes the date fields.
 */
private void removeDateComponents() 
{
	remove(monthField);
	remove(dayTextField);
	remove(yearTextField);
	remove(adjustLabel);
}
/**
 * Removes the specified date time change listener so that it no longer receives method from this component.
 * This method performs no function, nor does it throw an exception, if the listener specified by the argument was not
 * previously added to this component. If l is null, no exception is thrown and no action is performed
 * @param l the DateTimeChangeListener
 */
public void removeDateTimeChangeListener(DateTimeChangeListener l)
{
	listenerList.remove(DateTimeChangeListener.class,l);
}
/**
 * Removes the time fields and their separators.
 */
private void removeTimeComponents() 
{
		remove(hourTextField);
		remove(minuteTextField);		
		remove(secondTextField);
		remove(AMPMTextField);
		remove(colonLabel1);
		remove(colonLabel2);
		remove(colonLabel3);
}
/**
 * Sets the AM/PM field. Uses the values 0- AM, 1- PM.
 * @param field 
 * @return boolean - If true the specified values were set.
 */
private boolean setAMPM(int field)
{
	// Only 0 (AM) and 1 (PM) are accepted. Any other value changes nothing and fires no event.
	if(field==1)
	{
		ampm=1;
		AMPMTextField.setText("PM");
	}
	else if(field==0)
	{
		ampm=0;
		AMPMTextField.setText("AM");
	}
	else
	{
		return false;
	}
	fireAMPMChangedEvent();
	return true;
}
/**
 * Input should be String and should be in standard format(AM/PM) ignoring the case.
 * Invalid input produces error message on System.err and returns false
 * National localization of AM/PM are not supported.
 */
public boolean setAMPM(String field)
{
	if(field!=null)
	{
		if(field.trim().equalsIgnoreCase("AM"))
		{
			setAMPM(0);
			return true;
		}
		else if(field.trim().equalsIgnoreCase("PM"))
		{
			setAMPM(1);
			return true;
		}
	}
	System.err.println("Specified value "+field+" is invalid");
	return false;
}
/**
 * Whether the time view is 24 hour or 12 hour. If its true then 12 hour time view else 24 hour.
 */
public void setAMPMTimeView(boolean bool)
{
	// The AM/PM view only applies while the time part is shown.
	if(!timeNeeded)return;
	isAMPMFieldDisplayed=bool;
	if(!bool) 
	{
		removeAMPMField();
		hourTextField.setMinimumValue(0);
		hourTextField.setMaximumValue(23);
		// Without the AM/PM field, tab moves from seconds back to the month.
		secondTextField.setNextFocusableComponent(monthField);
	}
	else 	
	{
		addAMPMField();
		hourTextField.setMinimumValue(0);
		hourTextField.setMaximumValue(12);
		secondTextField.setNextFocusableComponent(AMPMTextField);
	}
	
	refreshHour();
	updateUI();
}
/**
 * The panel color is also pushed to every date and time field.
 */
public void setBackground(Color color){
	super.setBackground(color);
	setDateBackgroundColor(color);
	setTimeBackgroundColor(color);
}
/**
 * Sets the color of the increment and the deccrement buttons.
 */
public void setButtonBackgroundColor(Color color)
{
	if(incrementButton != null) 
	{
		incrementButton.setBackground(color);
		decrementButton.setBackground(color);
	}
}
/**
 * Sets the size used when both date and time are displayed.
 */
private void setComponentPreferredSize() 
{
	// Size used when both parts are shown. The date-only and time-only sizes are set in their own
	// methods.
	setPreferredSize(new Dimension(250,25));
	setMinimumSize(new Dimension(250,25));
}
/**
 * Fills the shared GridBagConstraints with the given values.
 * @param gridx int
 * @param gridy int
 * @param gridwidth int
 * @param gridheight int
 * @param weightx double
 * @param weighty double
 * @param anchor int
 * @param fill int
 * @param insets java.awt.Insets
 * @param ipadx int
 * @param ipady int
 */
private void setConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) 
{
	cons.gridx = gridx;
	cons.gridy = gridy;
	cons.gridwidth = gridwidth;
	cons.gridheight = gridheight;
	cons.weightx = weightx;
	cons.weighty = weighty;
	cons.anchor = anchor;
	cons.fill = fill;
	cons.insets = insets;
	cons.ipadx = ipadx;
	cons.ipady=ipady;
}
/**
 * Sets the date value of the component.
 */
public void setDate(Date time)
{
	cal.setTime(time);
	setYear(cal.get(Calendar.YEAR));
	setMonth(cal.get(Calendar.MONTH));
	setDay(cal.get(Calendar.DAY_OF_MONTH));
	// AM hours come from HOUR (0-11). PM hours come from HOUR in 12-hour view and from HOUR_OF_DAY
	// (12-23) in 24-hour view.
	if(cal.get(Calendar.AM_PM)==0)
	{
		setHour(cal.get(Calendar.HOUR));
		if(isAMPMFieldDisplayed)setAMPM("AM");
	}
	else 
	{
		if(isAMPMFieldDisplayed)
		{ 
			setHour(cal.get(Calendar.HOUR));
			setAMPM("PM");
		}
		else
			setHour(cal.get(Calendar.HOUR_OF_DAY));
		
	}	
	setMinute(cal.get(Calendar.MINUTE));
	setSecond(cal.get(Calendar.SECOND));
		
}
private void setDateBackgroundColor(Color color){
	if(monthField!= null) {
		monthField.setBackgroundColor(color);
		dayTextField.setBackground(color);
		yearTextField.setBackground(color);
		commaLabel.setBackground(color);
	}
}
/**
 * Whether the date part is displayed. Has no effect while the time part is hidden.
 */
public void setDateDisplay(boolean bool)
{
	// Returns early when the time part is hidden, so the component always shows at least one part.
	if(!timeNeeded)return;
	dateNeeded=bool;
	if(dateNeeded==false) 
	{
		removeDateComponents();
		setTimePreferredSize();
		AMPMTextField.setNextFocusableComponent(hourTextField);
	}
	else 
	{
		// The date fields are re-added in the stored format order.
		Vector dateFormat=parseFormat(this.dateFormat,"date");
		addDateComponents(dateFormat);
		setComponentPreferredSize();
		AMPMTextField.setNextFocusableComponent(monthField);
		
	}
	updateUI();
}
/**
 * Sets an instance of java.awt.Font representing the font currently
 * assigned to date part of this component.
 */
public void setDateFieldFont(Font font)
{
	dateFont=font;
	if(monthField!=null || dayTextField!=null || yearTextField!=null || commaLabel!=null)
	{
		monthField.setFont(dateFont);
		dayTextField.setFont(dateFont);
		yearTextField.setFont(dateFont);
		commaLabel.setFont(dateFont);
	}
}
private void setDateForegroundColor(Color color){
	if(monthField!= null) {
		monthField.setForegroundColor(color);
		dayTextField.setForeground(color);
		yearTextField.setForeground(color);
		commaLabel.setForeground(color);
	}
}
/**
 * Sets the date display format: MMM, DD and YYYY in any order, separated by ':'.
 * An invalid format is ignored.
 */
public void setDateFormat(String format)
{
	Vector dateFormat=parseFormat(format,"date");

	if(dateFormat==null || dateFormat.size()==0)
	{
		return;	
	}
	else 
	{
		// The stored format is rebuilt in the normalised upper-case form.
		this.dateFormat=(String)dateFormat.get(0)+":"+dateFormat.get(1)+":"+dateFormat.get(2);
		removeDateComponents();
		addDateComponents(dateFormat);
		updateUI();
	}
}
/**
 * Sets the size used when only the date is displayed.
 */
private void setDatePreferredSize() 
{
	setPreferredSize(new Dimension(90,25));
	setMinimumSize(new Dimension(90,25));
}
/**
 * Sets the Day field value of this component.
 * @param day
 * @return boolean - If true the day value was set.
 */
public boolean setDay(int day)
{
	// Only the 1-31 range is checked here. The month's length is checked on focus loss.
	if(day<1 || day>31)
		return(false);
	dayTextField.setText(Integer.toString(day));
	fireDayChangedEvent();
	return(true);
}
/**
 * Sets the border of the date and time fields.
 */
private void setDefaultBorder(Border b) 
{
	// All borders are set together once the fields exist.
	if(dayTextField!=null ||yearTextField!=null || hourTextField!=null || AMPMTextField!=null || secondTextField!=null || monthField!=null)
	{
		dayTextField.setBorder(b);
		yearTextField.setBorder(b);
		hourTextField.setBorder(b);
		AMPMTextField.setBorder(b);
		secondTextField.setBorder(b);
		minuteTextField.setBorder(b);
		monthField.setBorder(b);
	}
}
/**
 * Makes the fields editable or not and enables or disables the buttons.
 * @param bool editable
 */
public void setEditable(boolean bool){
     dayTextField.setEditable(bool);
	 yearTextField.setEditable(bool);
	 hourTextField.setEditable(bool);
	 minuteTextField.setEditable(bool);
	 secondTextField.setEditable(bool);
	 AMPMTextField.setEditable(bool);
	 incrementButton.setEnabled(bool);
	 decrementButton.setEnabled(bool);
}
/**
 * Enables or disables the ProDateTime component, thereby causing it to start or stop generating 
 * action events and action listeners added to this component to be ignored. 
 * Uses JPanel's setEnabled method and should be applied to all the associated JTextField components.
 * @param enable boolean parameter value, specified as true to enable this component; 
 * false to disable this component.
 */
public void setEnabled(boolean enable) 
{
	super.setEnabled(enable);
	incrementButton.setEnabled(enable);
	decrementButton.setEnabled(enable);
	monthField.setEnabled(enable);
	dayTextField.setEnabled(enable);
	yearTextField.setEnabled(enable);
	hourTextField.setEnabled(enable);
	minuteTextField.setEnabled(enable);
	secondTextField.setEnabled(enable);
	AMPMTextField.setEnabled(enable);
}
/**
 * Sets an instance of java.awt.Font representing the font currently
 * assigned to this component.
 */
public void setFont(Font font) 
{
	// One font is applied to both the date and time parts.
	setDateFieldFont(font);
	setTimeFieldFont(font);
}
/**
 * The panel color is also pushed to every date and time field.
 */
public void setForeground(Color color) {
	super.setForeground(color);
	setDateForegroundColor(color);
	setTimeForegroundColor(color);
}
/**
 * Sets the Hour field value of this component.
 * @param hour
 * @return boolean - If true the hours value was set.
 */
public boolean setHour(int hour)
{
	int maxHour=12;
	if(!isAMPMFieldDisplayed)maxHour=24;
	
	// Hours above 12 are rejected in 12-hour view, and hours above 24 in 24-hour view.
	if(hour > maxHour)
		return(false);
	else if(hour==24)hour=0;
	
        if(String.valueOf(hour).length()==1)
        	hourTextField.setText("0"+hour);
	else
		hourTextField.setText(Integer.toString(hour));
	fireHourChangedEvent();
	return(true);
}
/**
 * Sets the Minute field value of this component.
 * @param minute
 * @return boolean - If true minute value was set.
 */
public boolean setMinute(int minute)
{
	// Minutes above 59 are rejected.
	if(minute > 59)
		return(false);
	if(String.valueOf(minute).length()==1)
		minuteTextField.setText("0"+minute);
	else 
		minuteTextField.setText(Integer.toString(minute));			
	fireMinuteChangedEvent();
	return(true);
}
/**
 * Sets the month value of the component to the number of given month. Should be between 0-11.
 * @param month
 * @return boolean
 */
public boolean setMonth(int month)
{
	// An out-of-range month keeps the previous value and fires no event.
	int previousValue = monthField.getValue();
	if(month>=0 && month<=11)
	{
		monthField.setValue(month);
		fireMonthChangedEvent();
		return(true);
	}
	monthField.setValue(previousValue);
	return(false);
}
/**
 * Sets the Second field value of this component.
 * @param second
 * @return boolean - If true second value was set.
 */
public boolean setSecond(int second)
{
	// Seconds above 59 are rejected.
	if(second > 59)
		return(false);
	if(String.valueOf(second).length()==1)
        	secondTextField.setText("0"+second);
	else
		secondTextField.setText(Integer.toString(second));
	fireSecondChangedEvent();
	return(true);
}
/**
 * Sets the background of the time fields.
 * @param color java.awt.Color
 */
private void setTimeBackgroundColor(Color color) {
	if(hourTextField!= null) 
	{
		hourTextField.setBackground(color);
		minuteTextField.setBackground(color);
		secondTextField.setBackground(color);
		AMPMTextField.setBackground(color);
		colonLabel1.setBackground(color);
		colonLabel2.setBackground(color);
		colonLabel3.setBackground(color);
	}
}
/**
 * Whether the time part is displayed. Has no effect while the date part is hidden.
 */
public void setTimeDisplay(boolean bool)
{
	// Returns early when the date part is hidden, so the component always shows at least one part.
	if(!dateNeeded)return;
	timeNeeded=bool;
	if(timeNeeded==false) 
	{
		removeTimeComponents();
		setDatePreferredSize();
		// Hiding the time also turns the 12-hour flag off, and showing it turns the flag back on.
		isAMPMFieldDisplayed=false;
		yearTextField.setNextFocusableComponent(monthField);
	}
	else 
	{
		// The time fields are re-added in the stored format order.
		Vector timeFormat=parseFormat(this.timeFormat,"time");
		addTimeComponents(timeFormat);
		setComponentPreferredSize();
		isAMPMFieldDisplayed=true;
		yearTextField.setNextFocusableComponent(hourTextField);
	}
	updateUI();
}
/**
 * Sets an instance of java.awt.Font representing the font
 * assigned to the time part of this component.
 */
public void setTimeFieldFont(Font font)
{
	timeFont=font;
	if(hourTextField!=null || minuteTextField!=null || secondTextField!=null || AMPMTextField!=null || colonLabel1!=null || colonLabel2!=null || colonLabel3!=null)
	{
		hourTextField.setFont(timeFont);
		minuteTextField.setFont(timeFont);
		secondTextField.setFont(timeFont);
		AMPMTextField.setFont(timeFont);
		colonLabel1.setFont(timeFont);
		colonLabel2.setFont(timeFont);
		colonLabel3.setFont(timeFont);
	}
}
/**
 * Sets the foreground of the time fields.
 * @param color java.awt.Color
 */
private void setTimeForegroundColor(Color color) {
	if(hourTextField!= null) 
	{
		hourTextField.setForeground(color);
		minuteTextField.setForeground(color);
		secondTextField.setForeground(color);
		AMPMTextField.setForeground(color);
		colonLabel1.setForeground(color);
		colonLabel2.setForeground(color);
		colonLabel3.setForeground(color);
	}
}
/**
 * Sets the time display format: HH, MM and SS in any order, separated by ':'.
 * An invalid format is ignored.
 */
public void setTimeFormat(String timeFormat)
{
	Vector format=parseFormat(timeFormat,"time");
	if(format==null||format.size()==0){
		return;
	}
	else
	{
		// The stored format is rebuilt in the normalised upper-case form.
		this.timeFormat=(String)format.get(0)+":"+format.get(1)+":"+format.get(2);
		removeTimeComponents();
		addTimeComponents(format);
		updateUI();
	}
	
}
/**
 * Sets the date and time based on the difference in milliseconds between the specified landmark and
 * January 1, 1970 GMT.
 */
public void setTimeFromEpoc(long epocTime)
{
	// The hour is set from HOUR (0-11) and the AM/PM field is left unchanged.
	cal.setTime(new Date(epocTime));
	setYear(cal.get(Calendar.YEAR));
	setMonth(cal.get(Calendar.MONTH));
	setDay(cal.get(Calendar.DAY_OF_MONTH));
	setHour(cal.get(Calendar.HOUR));
	setMinute(cal.get(Calendar.MINUTE));
	setSecond(cal.get(Calendar.SECOND));
}
/**
 * Sets the time based on number of milliseconds since midnight.
 * @param milliSeconds
 */
public void setTimeFromMidNight(long milliSeconds)
{
	int hours = (int)((milliSeconds/3600000)%24);

	// The hour, minute and second are computed directly from the milliseconds, with no time zone.
	setAMPM(hours>=12?1:0);
	if(isAMPMFieldDisplayed)hours=hours%12;
	setHour(hours);
	setMinute((int)((milliSeconds/60000)%60));
	setSecond((int)((milliSeconds/1000)%60));
}
/**
 * Sets the size used when only the time is displayed.
 */
private void setTimePreferredSize() 
{
		// The time-only size is wider when the AM/PM field is shown.
		if(isAMPMFieldDisplayed)
		{
			setPreferredSize(new Dimension(115,25));
			setMinimumSize(new Dimension(125,25));
		}
		else
		{
			setPreferredSize(new Dimension(90,25));
			setMinimumSize(new Dimension(100,25));
		}
	

}
/**
 * Registers the focus, key and action handler on the fields and buttons.
 */
private void setUpConnections() {

	// One handler serves the focus, key and button events of all fields.
	DateTimeListener dateTimeHandler = new DateTimeListener();
	monthField.addFocusListener(dateTimeHandler);
	dayTextField.addFocusListener(dateTimeHandler);
	yearTextField.addFocusListener(dateTimeHandler);
	hourTextField.addFocusListener(dateTimeHandler);
	minuteTextField.addFocusListener(dateTimeHandler);
	secondTextField.addFocusListener(dateTimeHandler);
	AMPMTextField.addFocusListener(dateTimeHandler);
	
	dayTextField.addKeyListener(dateTimeHandler);
	yearTextField.addKeyListener(dateTimeHandler);
	hourTextField.addKeyListener(dateTimeHandler);
	minuteTextField.addKeyListener(dateTimeHandler);
	secondTextField.addKeyListener(dateTimeHandler);
	AMPMTextField.addKeyListener(dateTimeHandler);
	monthField.addKeyListener(dateTimeHandler);
	
	incrementButton.addActionListener(dateTimeHandler);
	decrementButton.addActionListener(dateTimeHandler);
}
/**
 * Lays out the date, time and button parts.
 */
private void setUpGUI() 
{
	// The date part, the time part and the buttons share one grid row. The buttons sit in column
	// 12.
	setLayout(new GridBagLayout());
	if(dateNeeded) addDateComponents(parseFormat(dateFormat,"date"));
	if(timeNeeded)addTimeComponents(parseFormat(timeFormat,"time"));
	addIncrementDecrementButtons();
}
/**
 * Sets alignment, texts, colors and borders of the child components.
 */
private void setUpProperties() 
{
	setComponentPreferredSize();
	dayTextField.setHorizontalAlignment(JTextField.LEFT);
	commaLabel.setHorizontalAlignment(JLabel.LEFT);
        commaLabel.setHorizontalTextPosition(JLabel.RIGHT);
	commaLabel.setText(",");
	yearTextField.setHorizontalAlignment(JTextField.LEFT);
	adjustLabel.setHorizontalAlignment(JLabel.LEFT);
        adjustLabel.setHorizontalTextPosition(JLabel.RIGHT);
	hourTextField.setHorizontalAlignment(JTextField.LEFT);
	colonLabel1.setHorizontalAlignment(JLabel.LEFT);
        colonLabel1.setHorizontalTextPosition(JLabel.RIGHT);
	colonLabel1.setText(":");
	minuteTextField.setHorizontalAlignment(JTextField.LEFT);
	colonLabel2.setHorizontalAlignment(JLabel.LEFT);
        colonLabel2.setHorizontalTextPosition(JLabel.RIGHT);
	colonLabel2.setText(":");
	secondTextField.setHorizontalAlignment(JTextField.LEFT);
	changePanel.setMaximumSize(new Dimension(30,30));
	incrementButton.setActionCommand("increment");
	decrementButton.setActionCommand("decrement");
	AMPMTextField.setHorizontalAlignment(JTextField.LEFT);
	colonLabel3.setHorizontalAlignment(JLabel.LEFT);
	colonLabel3.setHorizontalTextPosition(JLabel.RIGHT);
	colonLabel3.setText(":");
	AMPMTextField.setNextFocusableComponent(monthField);
	// AM/PM is not typed. It changes only through the buttons, the arrow keys or the setters.
	AMPMTextField.setEditable(false);
	setBackground(Color.white);
	setForeground(Color.black);
	// The fields get an empty border of the panel's insets, and the panel itself gets the lowered
	// bevel.
	setDefaultBorder(new EmptyBorder(getInsets()));
	setBorder(new BevelBorder(BevelBorder.LOWERED));
	
}
/**
 * Sets the Year field value of this component.
 * @param year
 * @return boolean - If true year value was set.
 */
public boolean setYear(int year)
{
	yearTextField.getText();
      
	// Years outside 1000-9999 are rejected, matching the year field's limits.
	if(year < 1000 || year > 9999)
	{
		return(false);
	}
	yearTextField.setText(Integer.toString(year));
	fireYearChangedEvent();
	return(true);
}
/**
 * Returns the date and time parts in their current formats.
 */
public String toString() {
	// The date and time parts are joined by a space, each in its current format.
	return getDateAsString()+" " +getTimeFromMidNightAsString();
}
/**
 * Handles focus changes, up/down keys and the increment/decrement buttons.
 */
public class DateTimeListener implements KeyListener,FocusListener,ActionListener
{

      /**
       * java.awt.event.ActionListener method.
       */
      public void actionPerformed(java.awt.event.ActionEvent e) {

      	String actionCommand=e.getActionCommand();
      	// Arrow keys set keyEvent to true before calling doClick, so this flip leaves it false for
      	// keyboard steps and true for mouse clicks. Month case 1 only moves the spinner when the
      	// flag is true, so keyboard steps leave the month spinner to handle its own arrows.
      	keyEvent = !keyEvent;
      	
      	if(actionCommand.equals("increment"))
      	{
      		currentFocus = getCurrentFocus();
      		increment();
      	}	
      	else if (actionCommand.equals("decrement"))
      	{
      		currentFocus = getCurrentFocus();
      		decrement();
      	}
      	// Resetting to false means the next mouse click flips the flag to true again.
      	keyEvent = false;
      	return;
      }
      /**
       * Highlights the focused field and remembers which one it is.
       */
      public void focusGained(FocusEvent e) {
     	// The highlight marks the focused field, and currentFocus records which field the buttons
     	// step.
     	Color newHighlightColor = new Color(204,204,255);
     	Component c = (Component)e.getSource();
     	c.setBackground(newHighlightColor);
		
	if(c==monthField)
	{
		currentFocus=1;
	}
	else if(c==dayTextField)
	{
		currentFocus=2;

	}
	else if(c==yearTextField)
	{
		currentFocus=3;
		// Remembers the year on entry so focusLost can put it back if the field ends at 1000.
		yearContent = yearTextField.getText();

	}
	else if(c==hourTextField)
	{
		currentFocus=4;
	}
	else if(c==minuteTextField)
	{
		currentFocus=5;
	}
	else if(c==secondTextField)
	{
		currentFocus=6;
	}
	else if(c==AMPMTextField)
	{
		currentFocus=7;
	}
  }
	/**
	 * Validates the field that lost the focus and removes its highlight.
	 */
	public void focusLost(FocusEvent e) {
		JComponent c = (JComponent)e.getSource();
		//If text is empty then set it to present date and time.
		 if(c == dayTextField) 
		 {
			// An empty field is filled from the current clock, and a single digit is padded,
			// before the day is validated.
			if(dayTextField.getText().length()==0)
				setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			if(dayTextField.getText().length()==1)
				dayTextField.setText("0"+dayTextField.getText());
			checkValid();
		 }
		 else if(c==yearTextField || c==monthField) 
		 {
			//Working with days 
			monthField.getValue();
			int days = getMaximumNoOfDays(getYear(),getMonth());
			
			int getDay = Integer.parseInt(dayTextField.getText());
			dayTextField.setMinimumValue(1);
			dayTextField.setMaximumValue(days);
			if(getDay > days)
				dayTextField.setText(String.valueOf(days));

			// A year of exactly 1000 is replaced by the text saved in focusGained.
			if(Integer.parseInt(yearTextField.getText())==1000)
				yearTextField.setText(yearContent);
		 }
		 else if(c==hourTextField) 
		 {
			if(hourTextField.getText().length()==0)
				setHour(Calendar.getInstance().get(Calendar.HOUR));
			if(hourTextField.getText().length()==1)
				hourTextField.setText("0"+hourTextField.getText());
				
			int hValue=getHour();
			// In 24-hour view the AM/PM state follows the hour. For example, 13 sets PM and 09
			// sets AM.
			if(!isAMPMFieldDisplayed)
			{
				if(hValue>=12)setAMPM(1);
				else if(hValue<12)setAMPM(0);
			}
			else 
			{
				// In 12-hour view an hour of 0 is shown as 12.
				if(hValue==0)hourTextField.setText(String.valueOf(12));
			}
		 }
		 else if(c==minuteTextField) 
		 {
			if(minuteTextField.getText().length()==0)
				setMinute(Calendar.getInstance().get(Calendar.MINUTE));
			if(minuteTextField.getText().length()==1)
				minuteTextField.setText("0"+minuteTextField.getText());
		 }
		 else if(c ==secondTextField)
		 {
			if(secondTextField.getText().length()==0)
				setSecond(Calendar.getInstance().get(Calendar.SECOND));
			if(secondTextField.getText().length()==1)
				secondTextField.setText("0"+secondTextField.getText());
		 }
		 else if(c==AMPMTextField)
		 {
			String timeValue=AMPMTextField.getText();
			// Anything other than am/pm restores the last AM/PM value.
			if(timeValue.equalsIgnoreCase("am")||timeValue.equalsIgnoreCase("pm"))
				if(timeValue.equalsIgnoreCase("am"))
					setAMPM(0);
				else 
					setAMPM(1);
			else
				setAMPM(ampm);
		 }
		 
		 // Removes the focus highlight by taking the panel's background again.
		 c.setBackground(getBackground());
	}
	/**
	 * Up and down arrows click the increment and decrement buttons.
	 */
	public void keyPressed(KeyEvent e) {
		  
		  keyEvent = true;
		
		  // Up and down arrows go through the buttons, so keys and clicks share one path.
		  if(e.getKeyCode()==KeyEvent.VK_UP)
			incrementButton.doClick();
		  else if(e.getKeyCode()==KeyEvent.VK_DOWN)
			decrementButton.doClick();

	}
	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) {
	
	}
}	
}
