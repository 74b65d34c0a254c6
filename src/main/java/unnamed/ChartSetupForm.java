/*
 * Edits a chart's display options. The constructor builds up to three choice groups from the
 * chart's current state, and onConfirm writes the user's choices back to the chart and to the
 * application. The index order within each group must match the checks and setters that onConfirm
 * uses.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;

import solmetix.flu.ui.FluApp;
import solmetix.uSolun.USolun;

public final class ChartSetupForm extends AppForm
{
  private ChartCanvas chart;

  private ChoiceGroup displayGroup;
  private ChoiceGroup viewTypeGroup;
  private ChoiceGroup directionGroup;

  public ChartSetupForm(FluApp creator, ChartCanvas starChart)
  {
    super(creator, "Chart setup");

    chart = starChart;

    viewTypeGroup = new ChoiceGroup(
      "View type", ChoiceGroup.EXCLUSIVE, new String[]
      {
        "Flat horizon",
        "Whole sky",
        "Star atlas",
      }, null);

    // Preselects the view type from the chart's runtime class; any chart that is neither a
    // HorizonChart nor a ZenithChart is shown as the third entry, "Star atlas".
    if (chart instanceof HorizonChart)
      viewTypeGroup.setSelectedIndex(0, true);
    else if (chart instanceof ZenithChart)
      viewTypeGroup.setSelectedIndex(1, true);
    else
      viewTypeGroup.setSelectedIndex(2, true);

    append(viewTypeGroup);

    displayGroup = new ChoiceGroup(
      "Chart setup", ChoiceGroup.MULTIPLE, new String[]
      {
        "Show planets",
        "Show stars",
        "Const. labels",
        "Const. lines",
        "Ecliptic line",
        "Celestial equator",
        "Tropic lines",
        "Dark background",
        "Zoom in",
      }, null);

    // The flags must list the getters in the same order as the labels above, because onConfirm
    // maps index 0 to planets through index 8 to zoom.
    displayGroup.setSelectedFlags(new boolean[]
    {
      chart.isShowPlanets(),
      chart.isShowStars(),
      chart.isShowConstLabels(),
      chart.isShowConstLines(),
      chart.isShowEcliptic(),
      chart.isShowEquator(),
      chart.isShowTropics(),
      chart.isDarkBackground(),
      chart.isZoomIn(),
    });

    append(displayGroup);

    // Direction control exists only for horizon charts; otherwise directionGroup stays null, and
    // onConfirm uses that to skip the cast to HorizonChart.
    if (chart instanceof HorizonChart)
    {
      directionGroup = new ChoiceGroup(
        "Direction control", ChoiceGroup.EXCLUSIVE, new String[]
        {
          "Turn left/right",
          "Compass points",
        }, null);
      // The chart's view mode is used directly as the selected index, so modes 0 and 1 match the
      // two labels in order.
      directionGroup.setSelectedIndex(
        ((HorizonChart)chart).getViewMode(), true);

      append(directionGroup);
    } // if

    addCommands(true);
    show();
  } // ChartSetupForm

  public void onConfirm()
  {
    if (displayGroup != null)
    {
      chart.setShowPlanets(displayGroup.isSelected(0));
      chart.setShowStars(displayGroup.isSelected(1));
      chart.setShowConstLabels(displayGroup.isSelected(2));
      chart.setShowConstLines(displayGroup.isSelected(3));
      chart.setShowEcliptic(displayGroup.isSelected(4));
      chart.setShowEquator(displayGroup.isSelected(5));
      chart.setShowTropics(displayGroup.isSelected(6));
      chart.setDarkBackground(displayGroup.isSelected(7));
      chart.setZoomIn(displayGroup.isSelected(8));
    } // if

    if (directionGroup != null)
      ((HorizonChart)chart).setViewMode(directionGroup.getSelectedIndex());

    // The selected view-type index (0 to 2 in label order) is passed to the application, which is
    // cast to USolun.
    if (viewTypeGroup != null)
      ((USolun)app).setViewType(viewTypeGroup.getSelectedIndex());
  } // onConfirm
} // ChartSetupForm
