/*
 * Loads a campaign map from an XML resource into a CampaignMap: the base image path, then each
 * region with its level, income, climate, titles, center and border points, then the neighbor
 * links between regions. Parsing runs in two passes because neighbors are referred to by name, and
 * a name can only be resolved once every region exists. The helpers search only direct children
 * and compare names ignoring case.
 */
package lorvaro.utils;

import lorvaro.game.CampaignMap;
import lorvaro.game.Region;

import java.awt.Point;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MapParser
{
	/*
	 * Parse the XML file of regions into the regions of the given CampaignMap.
	 */
	public static void parse( String file, CampaignMap m )
	{
		try
		{
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			builderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			builderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// The file is a classpath resource path. If it is absent, the stream is null and parse
			// throws, which ends up in the catch below.
			Document doc = builder.parse( MapParser.class.getClassLoader( ).getResourceAsStream( file ) );
			Node map = getNode( "worldmap", doc.getChildNodes( ) );
			
			m.baseMapName = getNodeAttr( "path", getNode( "baseimage", map.getChildNodes( ) ) );
			
			ArrayList<Node> regionDefs = getAllNodes( "region", getNode( "regions", map.getChildNodes( ) ).getChildNodes( ) );
			// First pass: regions are appended in file order, so index r here matches index r in
			// the second loop, but only if m.regions starts empty.
			for( int r = 0; r < regionDefs.size( ); r++ )
			{
				m.regions.add( parseRegion( regionDefs.get( r ) ) );
			}
			
			for( int r = 0; r < regionDefs.size( ); r++ )
			{
				Node regionDef = regionDefs.get( r );
				Region region = m.regions.get( r );
				
				// Each region must have a neighbors element. A neighbor may be defined later in
				// the file, which is why this runs after all regions exist.
				ArrayList<Node> neighborDefs = getAllNodes( "neighbor", getNode( "neighbors", regionDef.getChildNodes( ) ).getChildNodes( ) );
				for( int n = 0; n < neighborDefs.size( ); n++ )
					region.neighbors.add( m.getRegionByName( getNodeAttr( "name", neighborDefs.get( n ) ) ) );
			}
		}
		
		catch( Exception e )
		{
			// Any failure is only printed. The map keeps whatever regions and links were added
			// before the failure.
			e.printStackTrace( );
		}
	}
	
	/*
	 * Parse an XML region node into a Region object.
	 */
	protected static Region parseRegion( Node regionDef )
	{
		Region region = new Region( getNodeAttr( "name", regionDef ) );
		NodeList extDef = regionDef.getChildNodes( );
		
		// Level is optional. A missing element gives the empty string, which matches no case and
		// so becomes NONE.
		String levelStr = getNode( "level", extDef ) == null ? "" : getNodeAttr( "value", getNode( "level", extDef ) );
		if( levelStr.equalsIgnoreCase( "citadel" ) ) region.level = Enums.DevelopmentLevel.CITADEL;
		else if( levelStr.equalsIgnoreCase( "castle" ) ) region.level = Enums.DevelopmentLevel.CASTLE;
		else if( levelStr.equalsIgnoreCase( "tower" ) ) region.level = Enums.DevelopmentLevel.TOWER;
		else region.level = Enums.DevelopmentLevel.NONE;
		
		// Income is required. An absent element or an empty value makes the Double constructor
		// throw NumberFormatException.
		region.baseIncome = new Double( getNodeAttr( "value", getNode( "income", extDef ) ) );
		
		String climateStr = getNodeAttr( "value", getNode( "climate", extDef ) );
		if( climateStr.equalsIgnoreCase( "snow" ) ) region.climate = Enums.BattleMapType.SNOW;
		else if( climateStr.equalsIgnoreCase( "desert" ) ) region.climate = Enums.BattleMapType.DESERT;
		else if( climateStr.equalsIgnoreCase( "plains" ) ) region.climate = Enums.BattleMapType.PLAINS;
		
		// Titles are optional. When one is absent, the Region keeps the title it already had.
		Node maleTitle = getNode( "maleTitle", extDef );
		if( maleTitle != null ) region.maleTitle = getNodeAttr( "value", maleTitle );
		Node femaleTitle = getNode( "femaleTitle", extDef );
		if( femaleTitle != null ) region.femaleTitle = getNodeAttr( "value", femaleTitle );
		
		Node centerDef = getNode( "center", extDef );
		// Center coordinates must be integer text, for example x="120" y="45". A decimal such as
		// "120.5" throws NumberFormatException.
		region.center = new Point( new Integer( getNodeAttr( "x", centerDef ) ).intValue( ), new Integer( getNodeAttr( "y", centerDef ) ).intValue( ) );
		
		// Border points are kept in file order, which is the order of the region's outline.
		ArrayList<Node> points = getAllNodes( "point", getNode( "borders", extDef ).getChildNodes( ) );
		for( int i = 0; i < points.size( ); i++ )
		{
			Node ptDef = points.get( i );
			region.borders.add( new Point( new Integer( getNodeAttr( "x", ptDef ) ).intValue( ), new Integer( getNodeAttr( "y", ptDef ) ).intValue( ) ) );
		}
		
		return region;
	}
	
	/*
	 * Get a node by name from a NodeList
	 */
	protected static Node getNode( String nodeName, NodeList nodes )
	{
		// Returns the first direct child whose name matches, or null when none does.
		for( int x = 0; x < nodes.getLength( ); x++ )
		{
			Node node = nodes.item( x );
			if( node.getNodeName( ).equalsIgnoreCase( nodeName ) ) return node;
		}
		return null;
	}
	
	/*
	 * Get all nodes with a specific name from a NodeList.
	 */
	protected static ArrayList<Node> getAllNodes( String nodeName, NodeList nodes )
	{
		// Keeps every match in document order, and returns an empty list when nothing matches.
		ArrayList<Node> out = new ArrayList<Node>( );
		for( int x = 0; x < nodes.getLength( ); x++ )
		{
			Node node = nodes.item( x );
			if( node.getNodeName( ).equalsIgnoreCase( nodeName ) ) out.add( node );
		}
		return out;
	}
	
	/*
	 * Return the value of a text child node of node, or the empty string if no such node was found.
	 */
	protected static String getNodeValue( Node core )
	{
		NodeList children = core.getChildNodes( );
		for( int x = 0; x < children.getLength( ); x++ )
		{
			Node text = children.item( x );
			// Only plain TEXT_NODE children count. CDATA sections have a different node type and
			// are skipped.
			if( text.getNodeType( ) == Node.TEXT_NODE ) return text.getNodeValue( );
		}
		return "";
	}
	
	/*
	 * Return the attribute value of node, or the empty string if no such attribute was found.
	 */
	protected static String getNodeAttr( String attrName, Node node )
	{
		// DOM returns null attributes for non-element nodes, so node must be an element.
		NamedNodeMap attrs = node.getAttributes( );
		for( int y = 0; y < attrs.getLength( ); y++ )
		{
			Node attr = attrs.item( y );
			if( attr.getNodeName( ).equalsIgnoreCase( attrName ) ) return attr.getNodeValue( );
		}
		
		// An empty string here makes the numeric parses above throw instead of defaulting to zero.
		return "";
	}
}
