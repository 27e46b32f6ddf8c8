package miralin.world;

/**
 * static vector, toroid and angle operations used by the world;
 * vectors are double arrays and every result is a new array
 */
public class Utilities{
  
  public static double[] zeros(int n){
    return(new double[n]);
  }
  
  public static double[] ones(int n){
    double v[]=new double[n];
    java.util.Arrays.fill(v,1);
    return(v);
  }
  
  public static double[] copy(double v[]){
    if (v==null)
      return(null);
    return(v.clone());
  }
  
  /**
   * component i uniform in [min[i], max[i])
   */
  public static double[] random(double min[],double max[]){
    double v[]=new double[min.length];
    for(int i=0;i<v.length;i++)
      v[i]=min[i]+Math.random()*(max[i]-min[i]);
    return(v);
  }
  
  public static double[] add(double a[],double b[]){
    double v[]=new double[a.length];
    for(int i=0;i<v.length;i++)
      v[i]=a[i]+b[i];
    return(v);
  }
  
  public static double[] subtract(double a[],double b[]){
    return(add(a,multiply(b,-1)));
  }
  
  public static double[] multiply(double v[],double k){
    double r[]=new double[v.length];
    for(int i=0;i<r.length;i++)
      r[i]=k*v[i];
    return(r);
  }
  
  /**
   * euclidean length
   */
  public static double scalar(double v[]){
    double sum=0;
    for(int i=0;i<v.length;i++)
      sum+=v[i]*v[i];
    return(Math.sqrt(sum));
  }
  
  /**
   * v if its length is within bound, else v scaled to that length
   */
  public static double[] scalarUpperBound(double v[],double bound){
    double length=scalar(v);
    if (length<=bound)
      return(copy(v));
    return(multiply(v,bound/length));
  }
  
  /**
   * each coordinate wrapped into [0, size[i]): the toroid
   */
  public static double[] module(double v[],double size[]){
    double r[]=new double[v.length];
    for(int i=0;i<r.length;i++){
      r[i]=v[i]%size[i];
      if (r[i]<0)
        r[i]+=size[i];
    }
    return(r);
  }
  
  /**
   * closest approach of two beings moving from p1 and p2 with
   * velocities v1 and v2 during one step (t in [0,1])
   */
  public static double minimumDistance(double p1[],double v1[],
      double p2[],double v2[]){
    double dp[]=subtract(p1,p2),dv[]=subtract(v1,v2);
    double dv2=0,dpdv=0;
    for(int i=0;i<dp.length;i++){
      dv2+=dv[i]*dv[i];
      dpdv+=dp[i]*dv[i];
    }
    double t=(dv2>0?Math.min(1,Math.max(0,-dpdv/dv2)):0);
    return(scalar(add(dp,multiply(dv,t))));
  }
  
  /**
   * index drawn with probability proportional to its weight
   * (uniform when no weight is positive)
   */
  public static int roulette(double w[]){
    double total=0;
    for(int i=0;i<w.length;i++)
      total+=w[i];
    if (total<=0)
      return((int)(Math.random()*w.length));
    double r=Math.random()*total;
    int last=0;
    for(int i=0;i<w.length;i++)
      if (w[i]>0){
        last=i;
        r-=w[i];
        if (r<0)
          return(i);
      }
    return(last);
  }
  
  /**
   * {length, angle in [0, 2*PI)}
   */
  public static double[] cartesianToPolar(double x,double y){
    double polar[]={Math.sqrt(x*x+y*y),angleSum(Math.atan2(y,x),0)};
    return(polar);
  }
  
  public static double[] polarToCartesian(double r,double angle){
    double cartesian[]={r*Math.cos(angle),r*Math.sin(angle)};
    return(cartesian);
  }
  
  /**
   * linear rescale of v from [oldMin, oldMax] to [newMin, newMax]
   */
  public static double adjustValueToNewInterval(double v,double oldMin,
      double oldMax,double newMin,double newMax){
    if (oldMin==oldMax)
      return(newMin);
    return(newMin+(v-oldMin)*(newMax-newMin)/(oldMax-oldMin));
  }
  
  /**
   * (b - a) wrapped into [0, 2*PI)
   */
  public static double angleDiference(double a,double b){
    return(angleSum(b,-a));
  }
  
  /**
   * (a + b) wrapped into [0, 2*PI)
   */
  public static double angleSum(double a,double b){
    double angle=(a+b)%(2*Math.PI);
    if (angle<0)
      angle+=2*Math.PI;
    if (angle>=2*Math.PI)
      angle=0;
    return(angle);
  }
}
